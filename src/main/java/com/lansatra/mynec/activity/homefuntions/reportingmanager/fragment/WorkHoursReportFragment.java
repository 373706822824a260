/*
 * Shows a bar chart of work counts in three categories for the user's station on one date.
 * initPage fills the shared params map with a platform marker, the stored station id and today's
 * date, then calls loadStatistics. loadStatistics sends those params as a query string and, on
 * success, rebuilds the chart inside ll_static. Tapping the calendar icon opens a date picker
 * whose choice overwrites thisTime in the same map and starts a fresh load, so params must be
 * created in initPage before any picker is shown.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import okhttp3.Response;
import okhttp3.Request;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.activity.DatePickerDialog;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.HoursStaticBean;
import com.lansatra.mynec.javaBean.WorkingHoursBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.view.HistogramView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkHoursReportFragment extends BaseFragment {


    @Bind(R.id.tv_working_hours_title)
    TextView tv_title;
    @Bind(R.id.ll_working_hours_static)
    LinearLayout ll_static;

    /**
     * Holds the query parameters reused by every load; only thisTime changes after initPage.
     */
    private HashMap<String, String> params;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_working_hours;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("工时统计柱状图");
        params = new HashMap<>();
        params.put("mobile", "android");
        params.put("stationid", PreferenceHelper.getString2(getContext(), "stationId"));
        //获取系统当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String systemTime = format.format(new Date());
        params.put("thisTime", systemTime);
        loadStatistics();
    }

    /**
     * Builds the GET URL from params at call time, so each load uses the latest thisTime; the
     * session cookie is read again from preferences for every request.
     */
    private void loadStatistics() {
        HttpUtils httpClient = HttpUtils.HttpUtilsBuilder.getInstance(getActivity()).build();
        String url = UrlParamHelper.getInstance(getActivity()).buildUrl(params ,ApiUrls.dailyWorkTimeUrl);
        Request request = new Request.Builder().tag(getActivity())
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(getActivity(), "JSession"))
                .build();
        httpClient.requestByMode(request, 3, new JsonCallback<HoursStaticBean>() {
            @Override
            public void onSuccess(HoursStaticBean o, Response response) {
                HoursStaticBean result = (HoursStaticBean) o;
                handleStatistics(result, response);
            }

            public void handleStatistics(HoursStaticBean hoursAnalysis, Response response) {
                // The old chart is cleared first, so a response whose counts are all at or below
                // zero leaves the container empty instead of showing the previous date's chart.
                ll_static.removeAllViews();
                List<HoursStaticBean.Arr0Bean> arr0_list = hoursAnalysis.getArr0();
                List<WorkingHoursBean> items = new ArrayList();
                //数据集合
                String[] typeItems = {"巡检", "工单", "抄表"};
                //类型集合
                float[] progress = new float[3];
                //进度集合

                float pollingList = arr0_list.get(0).getPollingList();
                float workerList = arr0_list.get(0).getWorkerList();
                float meterReadList = arr0_list.get(0).getMeterReadList();

                float max;//三类型数据中最大的一个
                float percentage;
                // Ties favour pollingList; when workerList equals meterReadList and both exceed
                // pollingList, the else branch picks meterReadList, which has the same value.
                if (pollingList >= workerList && pollingList >= meterReadList) {
                    max = pollingList;
                } else if (workerList > pollingList && workerList > meterReadList) {
                    max = workerList;
                } else {
                    max = meterReadList;
                }
                // The scale factor grows by one for every hundred of the largest count, e.g. a max
                // of 250 gives 3.5. The divisions below only run when max is positive, so the
                // factor is then always above 1.
                percentage = max / 100 + 1;
                //归一化处理

                if (pollingList <= 0 && workerList <= 0 && meterReadList <= 0) {
                    return;
                }
                pollingList = pollingList / percentage;
                workerList = workerList / percentage;
                meterReadList = meterReadList / percentage;

                // Worked example: counts 250, 100 and 50 give factor 3.5 and bar values of about
                // 7142.9, 2857.1 and 1428.6; the order of progress matches typeItems.
                progress[0] = pollingList * 100;
                progress[1] = workerList * 100;
                progress[2] = meterReadList * 100;
                for (int i = 0; i < 3; i++) {
                    WorkingHoursBean data = new WorkingHoursBean();
                    data.setCount(progress[i]);
                    data.setType(typeItems[i]);
                    items.add(data);
                }

                // The scale factor is passed whole, so the view's labels give back the counts.
                HistogramView h = new HistogramView(getActivity(), items, percentage);
                h.setProgress(progress);
                //添加柱状图
                ll_static.addView(h);
            }

            @Override
            public void serverNoData(int code) {
                // Only a toast is shown; the chart area keeps whatever it held before.
                ToastUtils.showToast(getActivity(), "服务器暂无数据");
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToast(getActivity(), "服务器异常");
            }
        });
    }


    @OnClick(R.id.iv_calendar_workHours_select)
    public void onClick() {
        showDatePicker();
    }

    /**
     * A new dialog is created on each tap, and it is dismissed from its own listener after the new
     * load starts.
     */
    private void showDatePicker() {
        final DatePickerDialog datePicker = new DatePickerDialog(getActivity());
        datePicker.show();
        datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            String dateString = null;

            @Override
            public void onDateSet(int year, int month, int day) {
                // Months below 10 get a leading zero, matching the two-digit month of the
                // yyyy-MM-dd date built in initPage.
                if (month < 10) {
                    dateString = year + "-0" + month + "-" + day;
                } else {
                    dateString = year + "-" + month + "-" + day;
                }
                Log.i("info", "返回的日期为" + dateString);
                // Overwrites the date in the shared map, so this load and every later one use the
                // chosen date until the next pick.
                params.put("thisTime" , dateString);
                loadStatistics();
                datePicker.dismiss();
            }
        });
    }
}
