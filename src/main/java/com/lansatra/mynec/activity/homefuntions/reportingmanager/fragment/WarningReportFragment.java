/*
 * Shows a daily alarm report: how many alarms were handled or not, their shares and a single pie
 * chart. initPage sets the title, creates a RecordListPresenter with this fragment as its
 * PageListener and requests today's data from the alarm URL; replies come back through onSuccess,
 * noData or onFailed. The calendar icon reloads the report by writing a picked date into the same
 * request map.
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

//报警报表
@SuppressLint("SimpleDateFormat")
public class WarningReportFragment extends BaseFragment implements PageListener{

	@Bind(R.id.tv_view_report_complete_title)
	TextView tv_completeTitle;//报警处理情况统计图标题
	@Bind(R.id.cb_view_complete_report)
	PieChartView cb_complete;//报警处理情况统计图
	@Bind(R.id.tv_view_report_haveComplete_num)
	TextView tv_finishComplete;//已处理报警数量
	@Bind(R.id.tv_view_report_haveComplete_percent)
	TextView tv_finishCompletePercent;//已处理报警比例
	@Bind(R.id.tv_view_report_unComplete_num)
	TextView tv_noFinishComplete;//未处理报警数量
	@Bind(R.id.tv_view_report_unComplete_percent)
	TextView tv_noFinishCompletePercent;//未处理报警比例
	@Bind(R.id.tv_view_report_complete_all_num)
	TextView tv_completeAllCount;//报警告警数总数
	@Bind(R.id.tv_view_report_complete_all_percent)
	TextView tv_allPercent_complete;//总数的百分比
	/**
	 * Created in initPage and reused by the date picker, so the picker works only after initPage
	 * has run.
	 */
	private DataCallback requester;
	/**
	 * Holds url and thisTime. thisTime is replaced in place on each date pick, while url stays.
	 */
	private HashMap<String, String> requestParams;
	@Override
	public int getLayoutId() {
		return R.layout.view_report_complete;
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		//初始化数据
		tv_completeTitle.setText("报警处理情况统计饼状图");
		requester = new RecordListPresenter(getActivity(), this);
		requestParams = new HashMap<String, String>();
		requestParams.put("url", ApiUrls.dailyAlarmUrl);
		String thisTime=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		requestParams.put("thisTime", thisTime);//当前日期

		// Request code 7 is never checked by onSuccess.
		requester.requestData(requestParams, 7);
	}

	/**
	 * Both failure callbacks only show a toast, leaving the views as they were.
	 */
	@Override
	public void onFailed() {
		ToastUtils.showToast(getActivity(), "连接失败,请检查网络");
	}

	@Override
	public void noData(int requestCode, int code) {
		ToastUtils.showToast(getActivity(), "服务器暂无数据");
	}

	@Override
	public void onSuccess(Object data, int requestCode) {
		// Only entry 0 of getArr0() is read, so the list needs at least one element.
		RecoderListBean recoder = (RecoderListBean)data;
		//报警处理的状态
		int finish=recoder.getArr0().get(0).getFinish();
		int nofinish=recoder.getArr0().get(0).getNofinish();
		int allCount=recoder.getArr0().get(0).getAllCount();
		tv_finishComplete.setText(""+finish);
		tv_noFinishComplete.setText(""+nofinish);
		tv_completeAllCount.setText(""+allCount);
		// Text values are set first; percents and the chart are computed only for a positive
		// total, keeping division by zero out, and show 0 otherwise.
		if(allCount>0){
			DecimalFormat df = new DecimalFormat("0.00");
			//计算完成的比例
			float finishComplete=(float)finish/(float)allCount*100;
			tv_finishCompletePercent.setText(df.format(finishComplete)+"%");
			// The unfinished share is the complement of the finished share, not a value taken from
			// nofinish: 100 - 66.666... shows as "33.33%".
			float noFinishComplete=100-finishComplete;
			tv_noFinishCompletePercent.setText(df.format(noFinishComplete)+"%");
			//报警饼状图
			cb_complete.setMaxstepnumber(allCount);
			cb_complete.setProgress(finish,0,1000);
		}else{
			tv_finishCompletePercent.setText("0.00%");
			tv_noFinishCompletePercent.setText("0.00%");
			cb_complete.setMaxstepnumber(0);
			cb_complete.setProgress(0,0,1000);
		}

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
				// Date parts are joined without zero padding, unlike the yyyy-MM-dd form used for
				// the first request.
				String dateStr = year + "-" + month + "-" + day;
				Log.i("info", "返回的日期为" + dateStr);
				//按选择的日期重新请求数据
				requestParams.put("thisTime", dateStr);
				// Sending the shared map again with the new thisTime makes onSuccess redraw the
				// same views. The dialog closes after the request is issued.
				requester.requestData(requestParams, 7);
				datePicker.dismiss();
			}
		});
	}
}
