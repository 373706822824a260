/*
 * Shows a work order's log entries as a vertical timeline, one row per WorkOrderLogListBean.
 * getView reuses rows through a ViewHolder kept in the view tag, then passes the position and
 * total count to bindData. bindData splits the log time into date and time, formats the content,
 * and hides the connector lines at the two ends of the timeline.
 */
package com.lansatra.mynec.activity.homefuntions.daily_task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.OrderDetailBean;

import java.util.List;

public class OrderDetailAdapter2 extends BaseAdapter {
	private Context context;
	private List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> workOrderLogs;

	public OrderDetailAdapter2(
			Context context,
			List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> workOrderLogs) {
		this.context = context;
		this.workOrderLogs = workOrderLogs;
	}

	@Override
	public int getCount() {
		return workOrderLogs.size();
	}

	/**
	 * Returns the position itself, not the log entry.
	 */
	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_order_time_line, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean workOrderLogBean = workOrderLogs.get(i);
		holder.bindData(i, getCount(),workOrderLogBean);
		return view;
	}

	static class ViewHolder {
		@Bind(R.id.tv_order_time)
		TextView mTvOrderTime;
		@Bind(R.id.tv_order_dates)
		TextView mTvOrderDates;
		@Bind(R.id.tv_order_detail_content)
		TextView mTvOrderDetailContent;
		@Bind(R.id.view_line_first)
		View mLineFirst;
		@Bind(R.id.view_line_last)
		View mLineLast;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		/**
		 * LOG_TIME must contain a space: the text before the first space is shown as the date and
		 * the next token as the time. For example, "D T" gives date "D" and time "T"; with no
		 * space, split[1] throws.
		 */
		public void bindData(int position, int totalSize,OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean workOrderLogBean) {
			String log_time = workOrderLogBean.getLOG_TIME();
			String[] split = log_time.split(" ");
			String date = split[0];
			String timeOnly = split[1];
			String log_memo = workOrderLogBean.getLOG_MEMO();
			String log_type = workOrderLogBean.getLOG_TYPE();
			mTvOrderTime.setText(timeOnly);
			mTvOrderDates.setText(date);
			// The content shows the type in 【】 brackets followed by the memo, so type "A" with
			// memo "B" gives "【A】B".
			mTvOrderDetailContent.setText("【"+log_type+"】"+log_memo);

			// 设置细横线
			if (position == 0) {
				mLineFirst.setVisibility(View.GONE);
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTvOrderDetailContent
						.getLayoutParams();
				// setMargins takes pixels, so this top margin is 8 px at any screen density;
				// requestLayout applies the new margin.
				params.setMargins(0, 8, 0, 0);
				mTvOrderDetailContent.requestLayout();
			} else {
				mLineFirst.setVisibility(View.VISIBLE);
			}
			// 设置细横线
			if (position == totalSize - 1) {
				mLineLast.setVisibility(View.GONE);
			} else {
				mLineLast.setVisibility(View.VISIBLE);
			}
		}
	}
}
