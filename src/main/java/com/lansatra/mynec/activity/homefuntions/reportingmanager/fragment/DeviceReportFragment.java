/*
 * Shows device statistics as a bar chart inside the reused working-hours layout. initPage retitles
 * the page, hides the calendar icon, fills the request parameters with the platform flag and the
 * saved station id, then starts one request. On success the counts are scaled and a HistogramView
 * is appended to the container, while no-data and failure replies only show a toast.
 */
package com.lansatra.mynec.activity.homefuntions.reportingmanager.fragment;

import okhttp3.Response;
import okhttp3.Request;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lansatra.mynec.R;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.ApiUrls;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.image.UrlParamHelper;
import com.lansatra.mynec.javaBean.StaticDeviceBean;
import com.lansatra.mynec.javaBean.WorkingHoursBean;
import com.lansatra.mynec.network.HttpUtils;
import com.lansatra.mynec.network.JsonCallback;
import com.lansatra.mynec.view.HistogramView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备
 */

public class DeviceReportFragment extends BaseFragment {
    @Bind(R.id.iv_calendar_workHours_select)
    ImageView iv_calendar;
    @Bind(R.id.tv_working_hours_title)
    TextView tv_title;
    @Bind(R.id.ll_working_hours_static)
    LinearLayout ll_static;

    //请求参数
    private HashMap<String, String> params;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_working_hours;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        tv_title.setText("设备统计柱状图");
        // The date picker icon has no listener here, so it is hidden for this report.
        iv_calendar.setVisibility(View.GONE);
        params = new HashMap<>();
        params.put("mobile", "android");
        String stationId = PreferenceHelper.getString2(getContext(), "stationId");
        params.put("stationid",stationId);
        loadStatistics();
    }

    //加载数据
    private void loadStatistics() {
        HttpUtils httpUtils = HttpUtils.HttpUtilsBuilder
                .getInstance(getActivity())
                .build();
        String url = UrlParamHelper.getInstance(getActivity()).buildUrl(params, ApiUrls.dailyDeviceUrl);
        // The request is tagged with the activity and carries the saved JSession value as its
        // Cookie header.
        Request request = new Request.Builder()
                .tag(getActivity())
                .url(url)
                .addHeader("Cookie", PreferenceHelper.getString2(getActivity(), "JSession"))
                .build();
        // The result is cast to StaticDeviceBean, so the callback type must match the response
        // bean.
        httpUtils.requestByMode(request, 3, new JsonCallback<StaticDeviceBean>() {
            @Override
            public void onSuccess(StaticDeviceBean o, Response httpResponse) {
                handleSuccess(o, httpResponse);
            }

            // Called only from onSuccess; it is not a callback override.
            public void handleSuccess(StaticDeviceBean staticBean, Response httpResponse) {
                List<StaticDeviceBean.Arr0Bean> arr0 = staticBean.getArr0();

                // Starting at 1 means an empty or all-zero list still yields a divisor of 1/100+1
                // = 1.
                int max = 1;

                for (StaticDeviceBean.Arr0Bean bean : arr0) {
                    int count = bean.getCount();
                    if (count>max){
                        max = count;
                    }
                }

                List<WorkingHoursBean> beans = new ArrayList<>();

                float [] progress = new float[arr0.size()];
                //将所有的数据分为100份即每份为最高点的1/100
                max = max/100+1;
                for (int i = 0; i < arr0.size(); i++) {
                    WorkingHoursBean bean = new WorkingHoursBean();
                    int c = arr0.get(i).getCount();
                    progress[i]=((float) c/max*100);
                    bean.setCount(progress[i]);
                    bean.setType(arr0.get(i).getVal());
                    beans.add(bean);
                }

                // HistogramView receives the scaled divisor, not the raw maximum count.
                HistogramView histogramView =
                        new HistogramView(getActivity(),beans,max);
                histogramView.setProgress(progress);

                // Each successful load appends another chart to the container.
                ll_static.addView(histogramView);
            }

            @Override
            public void serverNoData(int type) {
                ToastUtils.showToast(getActivity(), "服务器暂无数据");
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.showToast(getActivity(), "服务器异常");
            }
        });
    }
}
