/*
 * Shows one week's date strip and every person's shifts for that week. weekDay holds a day inside
 * the shown week; the arrows move it by seven days and call showWeek, which builds a new
 * AllCalendarAdapter for that date and sets the month heading from it. setWeekDates receives the
 * week's Sunday and Saturday, requests that week's duties through HttpModel at most once per
 * range, and the handler passes the reply, or an empty list on failure, to showDuties.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.AllCalendarAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.DutyListAdapter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.javaBean.AllDutyBean;
import com.lansatra.mynec.request.HttpModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 所有人员值班：一周（星期日到星期六）的日期条和每个人这周的班次，箭头切换上一周、下一周
 */
public class AllCalendarFragment extends BaseFragment {

    private TextView tvMonth;
    private GridView weekGrid;
    private ListView dutyListView;
    private TextView noDataView;

    /**
     * 当前显示的这一周里的某一天
     */
    private Calendar weekDay = Calendar.getInstance();
    private AllCalendarAdapter weekAdapter;
    /**
     * Key of the last requested week, compared in setWeekDates so repeated callbacks for the same
     * week send no new request.
     */
    private String requestedWeek = "";

    private Handler handler = new Handler() {
        // What 0, 1 and 2 are is set by HttpModel.queryAllDuty.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment left its activity is dropped, since the
            // toasts and adapter need a context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // A null list is treated as empty so showDuties can rely on isEmpty.
                    List<AllDutyBean.AllDutyListBean> list = (List<AllDutyBean.AllDutyListBean>) msg.obj;
                    showDuties(list == null ? new ArrayList<AllDutyBean.AllDutyListBean>() : list);
                    break;
                case 1:
                    ToastUtils.showToast(getActivity(), "加载失败,请检查网络");
                    // Failure and no-data both clear the list, so the previous week's duties are
                    // not left showing under a new week.
                    showDuties(new ArrayList<AllDutyBean.AllDutyListBean>());
                    break;
                case 2:
                    ToastUtils.showToast(getActivity(), "暂无数据");
                    showDuties(new ArrayList<AllDutyBean.AllDutyListBean>());
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_calendar;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        View root = getView();
        tvMonth = (TextView) root.findViewById(R.id.tv_all_calendar_month);
        weekGrid = (GridView) root.findViewById(R.id.gv_all_calendar_week);
        dutyListView = (ListView) root.findViewById(R.id.lv_all_calendar_duty);
        noDataView = (TextView) root.findViewById(R.id.tv_all_calendar_no_data);
        root.findViewById(R.id.iv_all_calendar_pre_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar rolls across month and year ends, e.g. the 3rd after a 30-day month
                // becomes the 26th of that month.
                weekDay.add(Calendar.DAY_OF_MONTH, -7);
                showWeek();
            }
        });
        root.findViewById(R.id.iv_all_calendar_next_week).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekDay.add(Calendar.DAY_OF_MONTH, 7);
                showWeek();
            }
        });
        showWeek();
    }

    /**
     * 显示weekDay所在的那一周；日期条绑定到星期六时会调用setWeekDates，由它请求这一周的值班
     */
    private void showWeek() {
        // Calendar.MONTH is 0-based, hence + 1 for the adapter; the real current date and zero
        // jumps go in alongside the chosen day.
        weekAdapter = new AllCalendarAdapter(this, getResources(), new Date(), 0, 0,
                weekDay.get(Calendar.YEAR), weekDay.get(Calendar.MONTH) + 1, weekDay.get(Calendar.DAY_OF_MONTH));
        weekGrid.setAdapter(weekAdapter);
        // The heading text comes from the new adapter, so it is updated on every week change.
        tvMonth.setText(weekAdapter.getLunarYearInfo() + "年" + weekAdapter.getLunarMonthInfo() + "月");
        tvMonth.setTextColor(Color.GRAY);
    }

    /**
     * 日期条给出这一周星期日和星期六的日期（MM/dd/yyyy）；每一周只请求一次
     */
    public void setWeekDates(String sunday, String saturday) {
        // Key such as "MM/dd/yyyy-MM/dd/yyyy"; a different Sunday or Saturday counts as a new
        // week.
        String week = sunday + "-" + saturday;
        if (week.equals(requestedWeek)) {
            return;
        }
        requestedWeek = week;
        // Duties are asked for the station id kept in preferences.
        String stationId = PreferenceHelper.getString2(getActivity(), "stationId");
        HttpModel.obtain(getActivity()).queryAllDuty(handler, sunday, saturday, stationId);
    }

    private void showDuties(List<AllDutyBean.AllDutyListBean> list) {
        // A new adapter per reply; the list and the no-data text are shown alternately.
        dutyListView.setAdapter(new DutyListAdapter(getActivity(), list));
        dutyListView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
