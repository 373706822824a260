/*
 * Shows a daily report with two pie charts: inspection tasks completed versus not, and equipment
 * anomalies handled versus not. initPage sets the titles, creates a RecordListPresenter with this
 * fragment as its PageListener and requests today's data; replies come back through onSuccess,
 * noData or onFailed. onSuccess reads two entries of the response and fills counts, percentages
 * and charts from them. The calendar icon re-sends the same request map with a picked date.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.activity.DatePickerDialog;
import com.lansatra.mynec.activity.homefuntions.reportingmanager.presenter.RecordListPresenter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.base.callback.PageListener;
import com.lansatra.mynec.base.presenter.DataCallback;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.RecoderListBean;
import com.lansatra.mynec.view.PieChartView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class RoutReportFragment extends BaseFragment implements PageListener{

	/*
	 * 巡检任务
	 */
	@Bind(R.id.tv_view_report_complete_title)
	TextView tv_completeTitle;// 巡检任务统计图标题
	@Bind(R.id.cb_view_complete_report)
	PieChartView cb_complete;// 巡检任务饼状图
	@Bind(R.id.tv_view_report_haveComplete_num)
	TextView tv_finishComplete;// 已完成巡检任务
	@Bind(R.id.tv_view_report_haveComplete_percent)
	TextView tv_finishCompletePercent;// 已完成巡检任务的百分比
	@Bind(R.id.tv_view_report_unComplete_num)
	TextView tv_noFinishComplete;// 未完成巡检任务
	@Bind(R.id.tv_view_report_unComplete_percent)
	TextView tv_noFinishCompletePercent;// 未完成巡检任务的百分比
	@Bind(R.id.tv_view_report_complete_all_num)
	TextView tv_completeAllCount;// 巡检任务总数
	@Bind(R.id.tv_view_report_complete_all_percent)
	TextView tv_allPercent_complete;// 总数的百分比

	/*
	 * 设备异常处理
	 */
	@Bind(R.id.tv_view_report_disposal_title)
	TextView tv_disposeTitle;// 设备异常处理情况统计图标题
	@Bind(R.id.cb_view_dispose_report)
	PieChartView cb_dispose;// 设备异常处理情况统计图
	@Bind(R.id.tv_view_report_haveDisposal_num)
	TextView tv_finishDispose;// 已处理异常设备数量
	@Bind(R.id.tv_view_report_haveDisposal_percent)
	TextView tv_finishDisposePercent;// 已处理异常设备比例
	@Bind(R.id.tv_view_report_unDisposal_num)
	TextView tv_noFinishDispose;// 未处理设备数量
	@Bind(R.id.tv_view_report_unDisposal_percent)
	TextView tv_noFinishDisposePercent;// 未处理设备比例
	@Bind(R.id.tv_view_report_disposal_all_num)
	TextView tv_disposeAllNum;// 异常设备的总数
	@Bind(R.id.tv_view_report_disposal_all_percent)
	TextView tv_allPercent_dispose;// 异常设备总数的百分比

	@Bind(R.id.tv_view_report_disposal_bottom)
	TextView tv_bottom;// 底部显示的累计未处理巡检异常数量

	/**
	 * Created in initPage and reused by the date picker, so the picker can only request after
	 * initPage has run.
	 */
	private DataCallback requester;
	/**
	 * A single request map serves the first request and every date-picker reload: url stays as set
	 * in initPage, while thisTime is overwritten in place.
	 */
	private HashMap<String, String> requestParams;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_view_report;
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		// 初始化数据
		tv_completeTitle.setText("巡检任务完成情况统计饼状图");
		tv_disposeTitle.setText("巡检任务设备异常处理情况统计饼状图");

		requester = new RecordListPresenter(getActivity(), this);
		requestParams = new HashMap<>();
		// Today's date as yyyy-MM-dd, taken in the device's default time zone.
		String thisTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		requestParams.put("thisTime", thisTime);// 当前日期
		requestParams.put("url", ApiUrls.dailyRoutUrl);

		// Request code 7 is used here and on every reload. onSuccess never inspects requestCode,
		// so any successful reply is drawn as this report.
		requester.requestData(requestParams, 7);

	}

	@Override
	public void onSuccess(Object data, int requestCode) {
		// The cast assumes a RecoderListBean arrives. getArr0() must hold at least two entries:
		// index 0 for inspection tasks and index 1 for anomaly handling.
		RecoderListBean recoder = (RecoderListBean) data;
		// 巡检任务的状态
		int finish = recoder.getArr0().get(0).getFinish();
		int nofinish = recoder.getArr0().get(0).getNofinish();
		int allCount = recoder.getArr0().get(0).getAllCount();
		tv_finishComplete.setText(finish + "");
		tv_noFinishComplete.setText(nofinish + "");
		tv_completeAllCount.setText(allCount + "");
		// Percentages and the chart are only computed when the total is positive, which avoids
		// dividing by zero; with a zero total they show 0.
		if (allCount > 0) {
			// Pattern "0.00" keeps the leading zero, so 0.5 prints as "0.50" and 0 as "0.00".
			DecimalFormat df = new DecimalFormat("0.00");
			// 计算完成的比例
			float finishComplete = (float) finish / allCount * 100;
			tv_finishCompletePercent.setText(df.format(finishComplete) + "%");
			// The unfinished share is the complement of the finished share, not nofinish /
			// allCount. So 37.5 gives "62.50%" whatever nofinish holds.
			float noFinishComplete = 100 - finishComplete;
			tv_noFinishCompletePercent.setText(df.format(noFinishComplete) + "%");
			// 巡检任务饼状图
			cb_complete.setMaxstepnumber(allCount);
			cb_complete.setProgress(finish, 0, 1000);
		} else {
			tv_finishCompletePercent.setText("0.00%");
			tv_noFinishCompletePercent.setText("0.00%");
			cb_complete.setMaxstepnumber(0);
			cb_complete.setProgress(0, 0, 1000);
		}

		// 设备处理的状态
		int finishDispose = recoder.getArr0().get(1).getFinish();
		int noFinishDispose = recoder.getArr0().get(1).getNofinish();
		int allCountDispose = recoder.getArr0().get(1).getAllCount();
		tv_finishDispose.setText(finishDispose + "");
		tv_noFinishDispose.setText(noFinishDispose + "");
		tv_disposeAllNum.setText(allCountDispose + "");
		// Same computation for anomaly handling: 1 handled of 4 gives "25.00%" and "75.00%".
		if (allCountDispose > 0) {
			// 处理异常的比例
			DecimalFormat df = new DecimalFormat("0.00");
			// 完成的比例
			float finishDisposePercent = (float) finishDispose / allCountDispose * 100;
			tv_finishDisposePercent.setText(df.format(finishDisposePercent) + "%");
			// 未处理完成的比例
			float noFinishDisposePercent = 100 - finishDisposePercent;
			tv_noFinishDisposePercent.setText(df.format(noFinishDisposePercent) + "%");

			// 异常饼状图
			cb_dispose.setMaxstepnumber(allCountDispose);
			cb_dispose.setProgress(finishDispose, 0, 1000);

		} else {
			tv_finishDisposePercent.setText("0.00%");
			tv_noFinishDisposePercent.setText("0.00%");
			cb_dispose.setMaxstepnumber(0);
			cb_dispose.setProgress(0, 0, 1000);
		}
		// The bottom line shows the raw unhandled count from entry 1, so it is filled in even when
		// the total is zero.
		tv_bottom.setText("累计未处理巡检异常 : " + noFinishDispose + " 条");

		// 显示总数百分比
		if (allCount > 0) {
			tv_allPercent_complete.setText("100%");
		} else {
			tv_allPercent_complete.setText("0%");
		}
		if (allCountDispose > 0) {
			tv_allPercent_dispose.setText("100%");
		} else {
			tv_allPercent_dispose.setText("0%");
		}
	}

	/**
	 * noData and onFailed only show a toast and leave the counts and charts as they were.
	 */
	@Override
	public void noData(int requestCode, int code) {
		ToastUtils.showToast(getActivity(), "服务器暂无数据");
	}

	@Override
	public void onFailed() {
		ToastUtils.showToast(getActivity(), "连接失败,请检查网络");
	}

	@OnClick(R.id.iv_calendar_complete_select)
	public void onClick() {
		showDatePicker();
	}

	private void showDatePicker() {
		final DatePickerDialog datePicker = new DatePickerDialog(getActivity());
		datePicker.show();
		datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(int year, int month, int day) {
				// Year, month and day are joined as plain integers, so no zero padding is added,
				// unlike the yyyy-MM-dd string sent by initPage.
				String dateStr = year + "-" + month + "-" + day;
				Log.i("info", "返回的日期为" + dateStr);
				// 按选择的日期重新请求数据
				requestParams.put("thisTime", dateStr);
				// Sending the shared map again with the new thisTime and code 7 makes onSuccess
				// redraw the same views. The dialog is dismissed after the request is issued.
				requester.requestData(requestParams, 7);
				datePicker.dismiss();
			}
		});
	}
}
