/*
 * Lists an order's log entries, one row per entry showing its time, memo and type. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.OrderDetailBean;

import java.util.List;

/**
 * 工单时间列表的适配器
 */
public class WorkOrderLogAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> logList;


    /**
     * Keeps the caller's list by reference and builds its inflater from the given context.
     */
    public WorkOrderLogAdapter(Context context, List<OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean> logList) {
        this.context = context;
        this.logList = logList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return logList == null ? 0 : logList.size();
    }

    @Override
    public Object getItem(int position) {
        return logList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder holder = null;
        // Only a new row inflates the layout and looks up the three text views; a reused row takes
        // them from its tag.
        if (convertView == null) {
            holder = new LogViewHolder();
            convertView = inflater.inflate(R.layout.item_time_list, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_item_time_list_date);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_item_time_list_content);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_item_time_list_tag);
            convertView.setTag(holder);
        } else {
            holder = (LogViewHolder) convertView.getTag();
        }
        OrderDetailBean.Arr0Bean.DataBean.WorkOrderLogListBean logBean = logList.get(position);
        // Each bind writes the entry's three fields to the log under the tag "tag" before showing
        // them.
        Log.i("tag", "date:" + logBean.getLOG_TIME() + "--content--" + logBean.getLOG_MEMO() + "--tag--" + logBean.getLOG_TYPE());
        holder.dateView.setText(logBean.getLOG_TIME());
        holder.contentView.setText(logBean.getLOG_MEMO());
        holder.tagView.setText(logBean.getLOG_TYPE());
        return convertView;
    }

    /**
     * Caches one row's three text views so rebinding a recycled row skips the lookups.
     */
    public static class LogViewHolder {
        TextView dateView;
        TextView contentView;
        TextView tagView;
    }
}
