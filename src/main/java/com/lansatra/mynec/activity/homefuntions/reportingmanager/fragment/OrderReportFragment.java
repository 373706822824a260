/*
 * Shows a pie-chart summary of daily work-order completion, with a date picker to change the day.
 * initPage makes the calendar icon visible, builds a RecordListPresenter with this fragment as its
 * listener and requests today's figures. Replies come back through onSuccess, noData or onFailed.
 * The params map is shared between the first request and the picker, which replaces only its
 * thisTime entry before requesting again with the same url.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

public class OrderReportFragment extends BaseFragment implements PageListener {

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
    @Bind(R.id.tv_view_report_disposal_all_percent)
    TextView tv_allPercent_dispose;

    /**
     * Bound so that initPage can make it visible. The same id also carries the click that opens
     * the date picker.
     */
    @Bind(R.id.iv_calendar_disposal_select)
    ImageView iv_calendar;

    private DataCallback presenter;
    private HashMap<String, String> params;

    @Override
    public int getLayoutId() {
        return R.layout.view_report_dispose;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Sets the icon visible in code, so whatever visibility the layout gives it does not
        // decide whether the picker can be reached.
        iv_calendar.setVisibility(View.VISIBLE);
        tv_disposeTitle.setText("工单完成情况统计饼状图");
        presenter = new RecordListPresenter(getActivity(), this);
        params = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String today = format.format(date);
        params.put("thisTime", today);
        params.put("url", ApiUrls.dailyWorkOrderUrl);
        // Code 7 is not checked in onSuccess, so any successful reply is read as work-order data.
        presenter.requestData(params, 7);//每日工单
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        // Only the first entry of getArr0 is read, so the reply needs at least one entry.
        RecoderListBean bean = (RecoderListBean) data;
        int finish = bean.getArr0().get(0).getFinish();
        int nofinish = bean.getArr0().get(0).getNofinish();
        int allCount = bean.getArr0().get(0).getAllCount();
        tv_finishDispose.setText(finish + "");
        tv_noFinishDispose.setText(nofinish + "");
        tv_disposeAllNum.setText(allCount + "");
        // With a zero total, the percent views and chart show 0.
        if (allCount > 0) {
            // With "0.00", fractions under one percent show with a leading zero, for example
            // "0.50%".
            DecimalFormat format = new DecimalFormat("0.00");
            // For example, finish 1 of allCount 3 gives about 33.33, shown as 33.33% done and
            // 66.67% not done. The second value is 100 minus the first, so it need not match
            // nofinish divided by the total.
            float i = (float) finish / (float) allCount * 100;
            tv_finishDisposePercent.setText(format.format(i) + "%");
            tv_noFinishDisposePercent.setText(format.format(100 - i) + "%");
            cb_dispose.setMaxstepnumber(allCount);
            cb_dispose.setProgress(finish, 0, 1000);
        } else {
            tv_finishDisposePercent.setText("0.00%");
            tv_noFinishDisposePercent.setText("0.00%");
            cb_dispose.setMaxstepnumber(0);
            cb_dispose.setProgress(0, 0, 1000);
        }
        // The footer shows the raw unfinished count, independent of the percentages computed
        // above.
        tv_bottom.setText("累计未处理工单 : " + nofinish + " 条");
        // Here 100% only means the total is positive; it is not computed from the counts.
        if (allCount > 0) {
            tv_allPercent_dispose.setText("100%");
        } else {
            tv_allPercent_dispose.setText("0%");
        }
    }

    @Override
    public void noData(int requestCode, int page) {
        // Only shows a toast, so the views keep the figures from the last successful reply.
        ToastUtils.showToast(getActivity(), "服务器暂无数据");
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast(getActivity(), "连接失败,请检查网络");
    }

    @OnClick(R.id.iv_calendar_disposal_select)
    public void onClick() {
        showDatePicker();
    }

    private void showDatePicker() {
        final DatePickerDialog dialog = new DatePickerDialog(getActivity());
        dialog.show();
        dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int month, int day) {
                // Plain concatenation leaves month and day unpadded (day 5 becomes "5"), while
                // initPage sends a zero-padded yyyy-MM-dd date.
                String data = year + "-" + month + "-" + day;//返回的日期
                Log.i("info", "返回的日期为" + data);
                // Overwrites the date in the shared map so that later requests keep it; url is
                // left untouched.
                params.put("thisTime", data);
                presenter.requestData(params, 7);
                dialog.dismiss();
            }
        });
    }

}
