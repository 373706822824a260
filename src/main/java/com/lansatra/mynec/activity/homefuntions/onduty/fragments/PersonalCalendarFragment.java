/*
 * Shows one month of the user's duty calendar in a grid and steps back or forward a month when an
 * arrow is tapped. The constructor seeds year, month and day from today. initPage creates the
 * loading dialog and requests the first month, and each arrow click shifts the month, wrapping the
 * year, and then requests again. The reply reaches the handler, which dismisses the dialog, fills
 * the grid and rewrites the month title.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.CalendarAdapter;
import com.lansatra.mynec.activity.homefuntions.onduty.adapter.PersonalCalendarAdapter;
import com.lansatra.mynec.base.BaseFragment;
import com.lansatra.mynec.config.PreferenceHelper;
import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.request.HttpModel;
import com.lansatra.mynec.utils.CalendarUtil;
import com.lansatra.mynec.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人值班日历
 */
public class PersonalCalendarFragment extends BaseFragment{

    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    private String currentDateText = "";
    /**
     * Neither field is assigned in this class, so both adapters always receive 0 for these two
     * arguments.
     */
    private static int staticYear = 0;
    private static int staticMonth = 0;
    /**
     * Set only when a month loads with data; setMonthTitle reads it, so it must not be called
     * before that.
     */
    private PersonalCalendarAdapter eventAdapter = null;
    private CalendarAdapter calendarAdapter;

    private LoadingDialog loadingDialog;

    CalendarUtil calendarUtils = new CalendarUtil();
    @Bind(R.id.tv_month)
    TextView tv_month;
    @Bind(R.id.left_img)
    ImageView preMonth;
    @Bind(R.id.right_img)
    ImageView nextMonth;
    @Bind(R.id.gridview)
    GridView gridView;
    private StringBuffer monthTitleBuffer;

    public PersonalCalendarFragment() {
        Date t = new Date();
        // The "yyyy-M-d" pattern gives unpadded numbers, so splitting on "-" yields the year, a
        // month from 1 to 12 and a day from 1 to 31.
        currentDateText = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(t);
        currentYear = Integer.parseInt(currentDateText.split("-")[0]);
        currentMonth = Integer.parseInt(currentDateText.split("-")[1]);
        currentDay = Integer.parseInt(currentDateText.split("-")[2]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // The dialog is built once and then reused. requestMonthData calls show on it, so it must
        // exist before the first request.
        if (loadingDialog == null){
            loadingDialog = LoadingDialog.create(getActivity());
            loadingDialog.setMessage("\u8bf7\u7a0d\u540e..");
        }
        refreshMonth();
    }

    private void refreshMonth(){
        // The label shows the unpadded month, while the request gets two digits: month 3 shows as
        // 3 and is sent as "03".
        String string_month = "" + currentMonth;
        tv_month.setText(string_month + "\u6708");
            if (currentMonth < 10) {
                string_month = "0" + currentMonth;
            }
        requestMonthData(string_month);
    }

    /**
     * 设置月份标题
     */
    public void setMonthTitle(TextView monthTextView) {
        StringBuffer thisMonth = new StringBuffer();
        // Built from the lunar year and month that the event adapter computed, it replaces
        // whatever refreshMonth or an earlier load put in the label.
        thisMonth.append(eventAdapter.getLunarYearInfo()).append("\u5e74")
                .append(eventAdapter.getLunarMonthInfo()).append("\u6708")
                .append("\t");
        monthTextView.setText(thisMonth);
        monthTextView.setTextColor(Color.GRAY);
    }




    @OnClick({R.id.left_img, R.id.right_img})
    public void onClick(View v) {
        String string_month;
        switch (v.getId()) {
            // Padding happens before the wrap check, so going from 1 to 0 first gives "00"; the
            // wrap then sets month 12, "12" and the previous year.
            case R.id.left_img:
                currentMonth = currentMonth - 1; // 当前月减一
                string_month = "" + currentMonth;
                if (currentMonth < 10) {
                    string_month = "0" + currentMonth;
                }
                if (currentMonth <= 0) {
                    currentMonth = 12;
                    string_month = "12";
                    currentYear = currentYear - 1;
                }
                requestMonthData(string_month);
                break;
            // Likewise, 12 plus one gives "13", which the wrap replaces with month 1, "01" and the
            // next year. The label is left alone here, and the handler rewrites it when the reply
            // arrives.
            case R.id.right_img:
                currentMonth = currentMonth + 1; // 当前月加一
                string_month = "" + currentMonth;
                if (currentMonth < 10) {
                    string_month = "0" + currentMonth;
                }
                if (currentMonth > 12) {
                    currentMonth = 1;
                    string_month = "01";
                    currentYear = currentYear + 1;
                }
                requestMonthData(string_month);
                break;
        }
    }

    /**
     * Built with the default constructor during construction, so messages are handled on the
     * thread that created the fragment. For what 0, obj carries the month's list; what 1 and what
     * 2 each show a toast and fall back to a plain calendar.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the fragment has left its activity; it is then dropped
            // before any view or resource is touched.
            if (getActivity() == null) {
                return;
            }
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    List eventBeen = (List) msg.obj;
                    // The adapter takes the year and month held when the reply arrives, plus the
                    // returned list. currentDay stays as today's day, whatever month is shown.
                    eventAdapter = new PersonalCalendarAdapter(getActivity(),
                            getResources(), new Date(), staticYear, staticMonth,
                            currentYear, currentMonth, currentDay, eventBeen );
                    gridView.setAdapter(eventAdapter);
                    setMonthTitle(tv_month);
                    break;
                case 1:
                    ToastUtils.showToast(getActivity(),"\u52a0\u8f7d\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc");
                    // Without events the grid falls back to a plain month view, and the title uses
                    // the year and month that this adapter reports.
                    calendarAdapter = new CalendarAdapter(getContext(),new Date(), staticYear, staticMonth,
                            currentYear, currentMonth);
                    gridView.setAdapter(calendarAdapter);
                    monthTitleBuffer = new StringBuffer();
                    monthTitleBuffer.append(calendarAdapter.getYear())
                            .append("\u5e74")
                            .append(calendarAdapter.getMonth())
                            .append("\u6708")
                            .append("\t");
                    tv_month.setText(monthTitleBuffer);
                    tv_month.setTextColor(Color.GRAY);
                    break;
                case 2:
                    ToastUtils.showToast(getActivity(),"\u6682\u65e0\u6570\u636e");
                    calendarAdapter = new CalendarAdapter(getContext(),new Date(), staticYear, staticMonth,
                            currentYear, currentMonth);
                    gridView.setAdapter(calendarAdapter);
                    monthTitleBuffer = new StringBuffer();
                    monthTitleBuffer.append(calendarAdapter.getYear())
                            .append("\u5e74")
                            .append(calendarAdapter.getMonth())
                            .append("\u6708")
                            .append("\t");
                    tv_month.setText(monthTitleBuffer);
                    tv_month.setTextColor(Color.GRAY);
                    break;
            }
        };
    };

    //请求指定月份的值班数据
    private void requestMonthData(String string_month) {
        boolean isLeapYear = calendarUtils.isLeapYear(currentYear); //检查当前年份是否为闰年

        // For a 31-day month 3 this gives startTime "03/01/<year>" and endTime "03/31/<year>":
        // month/day/year, with the start day fixed at "01" and the end day equal to the month's
        // length.
        int daysOfMonth = new CalendarUtil().getDaysOfMonth(isLeapYear, currentMonth);   //获取指定年份月份天数

        String startTime = string_month + "/01" + "/" + currentYear;
        String endTime = string_month + "/" + daysOfMonth + "/" + currentYear;

        String stationId = PreferenceHelper.getString2(getActivity(), "stationId");
        // HttpModel receives the handler so it can post its reply there, along with the station id
        // stored in preferences and the day count.
        HttpModel.obtain(getActivity()).queryPersonalDuty( handler, startTime, endTime, stationId, daysOfMonth);

        // Shown after the request is issued. Only the handler dismisses it, when a reply arrives
        // while the activity is still attached.
        loadingDialog.show();
    }
}
