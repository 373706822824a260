/*
 * Builds a 42-cell month grid for a month with no duty data. The constructor takes `date` as
 * today, normalises month + jumpMonth into a valid year and month, and calls loadMonth. loadMonth
 * fills cellLabels with the tail of the previous month, the month's own days and the start of the
 * next month, and records today's cell in selectedIndex. getView greys cells outside the month and
 * draws today's cell in white on the selection background.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.utils.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 没有值班数据时的普通月历：42个格子（6行7列），当月的日期为黑色，今天高亮
 */
public class CalendarAdapter extends BaseAdapter {
    private Context context;
    private int daysInMonth = 0; // 某月的天数
    private int firstDayIndex = 0; // 某月第一天为星期几
    private int daysInPrevMonth = 0; // 上一个月的天数
    /**
     * 6 rows of 7 cells; getCount returns this length.
     */
    private String[] cellLabels = new String[6 * 7];
    private CalendarUtil calendarUtil = new CalendarUtil();
    private String yearText = "";
    private String monthText = "";
    /**
     * -1 means no highlight, which stays so when today falls outside the shown month.
     */
    private int selectedIndex = -1;

    // today info
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";

    /**
     * The month is normalised the same way as in PersonalCalendarAdapter: month + jumpMonth, carried
     * into the year.
     */
    public CalendarAdapter(Context context, Date date, int jumpMonth, int jumpYear, int year, int month) {
        this.context = context;
        // Unpadded "yyyy-M-d" makes each part compare equal to String.valueOf of an int and to the
        // cell labels, e.g. month 3 day 5 become "3" and "5", not "03" and "05".
        String todayText = new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(date);
        todayYear = todayText.split("-")[0];
        todayMonth = todayText.split("-")[1];
        todayDay = todayText.split("-")[2];

        // Worked cases: month 11, jump 3 gives 14, so year + 1, month 2; a total of 12 gives year
        // + 0, month 12; month 1, jump -1 gives 0, so year - 1, month 12; a total of -13 gives
        // year - 2, month 11.
        int stepMonth = month + jumpMonth;
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                year = stepMonth / 12 + year - 1;
                month = 12;
            } else {
                year = stepMonth / 12 + year;
                month = stepMonth % 12;
            }
        } else {
            year = year - 1 + stepMonth / 12;
            month = stepMonth % 12 + 12;
        }
        // Set before loadMonth because loadMonth compares today against these two strings.
        yearText = String.valueOf(year);
        monthText = String.valueOf(month);
        loadMonth(year, month);
    }

    public String getYear() {
        return yearText;
    }

    public String getMonth() {
        return monthText;
    }

    @Override
    public int getCount() {
        return cellLabels.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the cell index; labels are read from cellLabels in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_personal, parent, false);
        }
        TextView dateView = (TextView) convertView.findViewById(R.id.tv_item_calendar_personal_date);
        dateView.setText(cellLabels[position]);
        // Recycled cells may still carry the highlight background, so it is cleared first.
        dateView.setBackgroundColor(Color.TRANSPARENT);
        // Cells from firstDayIndex up to, not including, firstDayIndex + daysInMonth belong to the
        // shown month.
        if (position < firstDayIndex + daysInMonth && position >= firstDayIndex) {
            dateView.setTextColor(0xFF000000);
        } else {
            dateView.setTextColor(0xFF888888);
        }
        // The today highlight overrides the black or grey text colour chosen above.
        if (selectedIndex == position) {
            dateView.setBackgroundResource(R.mipmap.bg_calendar_select);
            dateView.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    private void loadMonth(int year, int month) {
        boolean leapYear = calendarUtil.isLeapYear(year);
        daysInMonth = calendarUtil.getDaysOfMonth(leapYear, month);
        // Used as the number of leading cells taken by the previous month; 0 means day 1 sits in
        // the first cell.
        firstDayIndex = calendarUtil.getWeekdayOfMonth(year, month);
        daysInPrevMonth = calendarUtil.getDaysOfMonth(leapYear, month - 1);
        for (int i = 0; i < cellLabels.length; i++) {
            // Worked example: previous month of 30 days and firstDayIndex 3 give cells 0..2 the
            // labels 28, 29 and 30.
            if (i < firstDayIndex) {
                // 上一个月
                cellLabels[i] = String.valueOf(daysInPrevMonth + i - firstDayIndex + 1);
            } else if (i < firstDayIndex + daysInMonth) {
                // 当前月
                cellLabels[i] = String.valueOf(i - firstDayIndex + 1);
                // The highlight is only set when the shown year and month are today's.
                if (todayYear.equals(yearText) && todayMonth.equals(monthText)
                        && todayDay.equals(cellLabels[i])) {
                    selectedIndex = i;
                }
            } else {
                // 下个月
                cellLabels[i] = String.valueOf(i + 1 - firstDayIndex - daysInMonth);
            }
        }
    }
}
