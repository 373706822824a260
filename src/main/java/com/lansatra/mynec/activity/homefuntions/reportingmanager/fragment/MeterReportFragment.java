/*
 * Shows two pie-chart summaries for daily meter reading: one for task completion and one for
 * handling of device anomalies. The user can pick another date to reload them. initPage sets the
 * titles, builds a RecordListPresenter with this fragment as its PageListener and requests today's
 * figures. The presenter answers through onSuccess, noData or onFailed. The params map is shared
 * state: the date picker overwrites its thisTime entry and sends the same map again, so the url
 * stays fixed and later requests keep the last chosen date.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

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

public class MeterReportFragment extends BaseFragment implements PageListener {

    @Bind(R.id.tv_view_report_complete_title)
    TextView tv_completeTitle;
    @Bind(R.id.cb_view_complete_report)
    PieChartView cb_complete;
    @Bind(R.id.tv_view_report_haveComplete_num)
    TextView tv_finishComplete;
    @Bind(R.id.tv_view_report_haveComplete_percent)
    TextView tv_finishCompletePercent;
    @Bind(R.id.tv_view_report_unComplete_num)
    TextView tv_noFinishComplete;
    @Bind(R.id.tv_view_report_unComplete_percent)
    TextView tv_noFinishCompletePercent;
    @Bind(R.id.tv_view_report_complete_all_num)
    TextView tv_completeAllCount;

    @Bind(R.id.tv_view_report_disposal_title)
    TextView tv_disposeTitle;
    @Bind(R.id.cb_view_dispose_report)
    PieChartView cb_dispose;
    @Bind(R.id.tv_view_report_haveDisposal_num)
    TextView tv_finishDispose;
    @Bind(R.id.tv_view_report_haveDisposal_percent)
    TextView tv_finishDisposePercent;
    @Bind(R.id.tv_view_report_unDisposal_num)
    TextView tv_noFinishDispose;
    @Bind(R.id.tv_view_report_unDisposal_percent)
    TextView tv_noFinishDisposePercent;
    @Bind(R.id.tv_view_report_disposal_all_num)
    TextView tv_disposeAllNum;
    @Bind(R.id.tv_view_report_disposal_bottom)
    TextView tv_bottom;
    @Bind(R.id.tv_view_report_complete_all_percent)
    TextView tv_allPercent_complete;
    @Bind(R.id.tv_view_report_disposal_all_percent)
    TextView tv_allPercent_dispose;

    /**
     * Created in initPage and reused by the date picker, so initPage must have run before the
     * calendar is clicked.
     */
    private DataCallback presenter;
    /**
     * Holds the request arguments: thisTime is the date and url is the endpoint. It is a field so
     * that showDatePicker can change only thisTime and resend the request.
     */
    private HashMap<String, String> params;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_view_report;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_completeTitle.setText("抄表任务完成情况统计饼状图");
        tv_disposeTitle.setText("抄表任务设备异常处理情况统计饼状图");
        presenter = new RecordListPresenter(getActivity(), this);//抄表 presenter
        params = new HashMap<>();
        // The yyyy-MM-dd pattern zero-pads month and day to two digits, which the picker's
        // concatenated date string does not do.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String today = format.format(date);
        params.put("thisTime", today);
        params.put("url", ApiUrls.dailyApprovalUrl);
        // Request code 7 is passed through, but onSuccess never checks requestCode, so any
        // successful reply is read as this report.
        presenter.requestData(params, 7);//每日抄表
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        // The reply must be a RecoderListBean whose getArr0 holds at least two entries. Index 0
        // feeds the completion chart and index 1 feeds the dispose chart.
        RecoderListBean bean = (RecoderListBean) data;
        int finish = bean.getArr0().get(0).getFinish();
        int nofinish = bean.getArr0().get(0).getNofinish();
        int allCount = bean.getArr0().get(0).getAllCount();
        tv_finishComplete.setText(finish + "");
        tv_noFinishComplete.setText(nofinish + "");
        tv_completeAllCount.setText(allCount + "");
        // Guards the division below; with a zero total the percent views and chart show 0.
        if (allCount > 0) {
            // The "0.00" pattern keeps an integer digit, so 50% shows as "50.00" and a fraction
            // such as 0.5 shows as "0.50".
            DecimalFormat format = new DecimalFormat("0.00");
            // Divides as floats, then scales to a percentage. For example, finish 3 of allCount 4
            // gives 75.0, shown as 75.00% finished and 25.00% unfinished. The unfinished percent
            // is 100 minus this value, not nofinish divided by the total.
            float i = (float) finish / (float) allCount * 100;
            tv_finishCompletePercent.setText(format.format(i) + "%");
            tv_noFinishCompletePercent.setText(format.format(100 - i) + "%");
            // The chart gets the total as its maximum and the finished count as its progress.
            // Every call in this class passes the last two arguments as the same constants, 0 and
            // 1000.
            cb_complete.setMaxstepnumber(allCount);
            cb_complete.setProgress(finish, 0, 1000);
        } else {
            tv_finishCompletePercent.setText("0.00%");
            tv_noFinishCompletePercent.setText("0.00%");
            cb_complete.setMaxstepnumber(0);
            cb_complete.setProgress(0, 0, 1000);
        }
        // Reads the second entry with the same finish, nofinish and total fields, here for anomaly
        // handling.
        int finish1 = bean.getArr0().get(1).getFinish();
        int nofinish1 = bean.getArr0().get(1).getNofinish();
        int allCount1 = bean.getArr0().get(1).getAllCount();
        tv_finishDispose.setText(finish1 + "");
        tv_noFinishDispose.setText(nofinish1 + "");
        tv_disposeAllNum.setText(allCount1 + "");
        if (allCount1 > 0) {
            DecimalFormat format = new DecimalFormat("0.00");
            float i = (float) finish1 / (float) allCount1 * 100;
            tv_finishDisposePercent.setText(format.format(i) + "%");
            tv_noFinishDisposePercent.setText(format.format((100 - i)) + "%");
            cb_dispose.setMaxstepnumber(allCount1);
            cb_dispose.setProgress(finish1, 0, 1000);
        } else {
            tv_finishDisposePercent.setText("0.00%");
            tv_noFinishDisposePercent.setText("0.00%");
            cb_dispose.setMaxstepnumber(0);
            cb_dispose.setProgress(0, 0, 1000);
        }
        // The footer shows the unhandled-anomaly count from the second entry, not the unfinished
        // meter tasks from the first.
        tv_bottom.setText("累计未处理抄表异常 : " + nofinish1 + " 条");
        // The total-percent labels only show whether any data exists: 100% when the total is
        // positive, otherwise 0%.
        if (allCount > 0) {
            tv_allPercent_complete.setText("100%");
        } else {
            tv_allPercent_complete.setText("0%");
        }
        if (allCount1 > 0) {
            tv_allPercent_dispose.setText("100%");
        } else {
            tv_allPercent_dispose.setText("0%");
        }
    }

    @Override
    public void noData(int requestCode, int i) {
        // Only shows a toast, so the views keep whatever the last successful reply set, or their
        // layout defaults.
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
        final DatePickerDialog dialog = new DatePickerDialog(getActivity());
        dialog.show();
        // The listener is set after show(). The dialog stays open until a date is chosen; then the
        // query is resent and the dialog dismissed.
        dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Built by plain concatenation, so month and day are not zero-padded (month 3
                // becomes "3", not "03"), unlike the date sent by initPage.
                String data = year + "-" + month + "-" + day;//返回的日期
                Log.i("info", "返回的日期为" + data);
                // Mutates the shared map, so the chosen date replaces today's for every later
                // request, while url keeps the value set in initPage.
                params.put("thisTime", data);
                presenter.requestData(params, 7);
                dialog.dismiss();
            }
        });
    }

}
