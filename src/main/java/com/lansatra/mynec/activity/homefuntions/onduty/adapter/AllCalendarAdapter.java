/*
 * Builds a 6×7 month grid for a target month and shows one seven-day row of it in a list or grid
 * view. The target month comes from a base year and month plus a month jump. loadMonth asks
 * CalendarUtil for the month's length and first weekday, and fillCells writes a "day.lunar" label
 * into each of the 42 cells and marks today. weekCount then picks the row to show. getView draws
 * that row, greys out days outside the month and highlights today. When it draws the Sunday and
 * Saturday cells, it passes the week's first and last dates to AllCalendarFragment through
 * setWeekDates.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.activity.homefuntions.onduty.fragments.AllCalendarFragment;
import com.lansatra.mynec.utils.CalendarUtil;
import com.lansatra.mynec.utils.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AllCalendarAdapter extends BaseAdapter {
    private boolean leapYear = false; // 是否为闰年
    private int daysInMonth = 0; // 某月的天数
    /**
     * fillCells treats this as the number of leading cells filled from the previous month, and
     * getView treats it as the column of day 1, where column 0 is Sunday as in weekdayNames.
     */
    private int firstDayIndex = 0; // 某月第一天为星期几
    private int daysInPrevMonth = 0; // 上一个月的天数
    /**
     * Each entry is "day.lunarText"; getView keeps only the part before the first dot.
     */
    private String[] cellLabels = new String[6 * 7]; // 天数（一般为42，6行7列）
    private CalendarUtil calendarUtil = null;
    private LunarCalendar lunarCalendar = null;
    private int month;

    /**
     * 日历周数相关
     */
    public int weekCount;
    /**
     * First cellLabels index of the shown row, equal to 7 * weekCount. Every getView call
     * recomputes it, so a change to the public weekCount takes effect on the next redraw.
     */
    private int rowStart;

    /**
     * 单个格子的日期
     */
    private int year;
    /**
     * getView stores the month number (1 to 12) of the cell being drawn here, not a day. It
     * supplies the month part of sundayDate and saturdayDate.
     */
    private int cellDay;
    /**
     * Used by loadMonth to pick the row: for a 1-based day d of the month, (d + firstDayIndex - 1)
     * / 7 is the row that holds it.
     */
    private int startOffset;

    private String yearText = "";
    private String monthText = "";

    private AllCalendarFragment fragment;
    /**
     * The month and day are unpadded ("M", "d"), so today's parts compare equal to String.valueOf
     * of the ints in fillCells.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d",
            Locale.CHINA);
    /**
     * cellLabels index of today's cell; -1 means none has been found.
     */
    private int selectedIndex = -1;
    private int[] marks = null;
    private String[] weekdayNames = new String[]{
            "日", "一", "二", "三", "四", "五", "六"
    };


    /**
     * Holds the MM/dd/yyyy text of the shown row's Sunday cell, written when position 0 is drawn;
     * saturdayDate is built the same way at position 6.
     */
    public String sundayDate;
    public String saturdayDate;
    /**
     * 获取农历年历月历周历的信息
     */
    private String lunarYearInfo = "";
    private String lunarMonthInfo = "";
    private String lunarDayInfo = "";
    private String solarTermInfo = "";
    private String festivalInfo = "";

    // today info
    private String todayText = "";
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";

    public String getLunarYearInfo() {
        return lunarYearInfo;
    }

    public void setLunarYearInfo(String lunarYearInfo) {
        this.lunarYearInfo = lunarYearInfo;
    }

    public String getLunarMonthInfo() {
        return lunarMonthInfo;
    }

    public void setLunarMonthInfo(String lunarMonthInfo) {
        this.lunarMonthInfo = lunarMonthInfo;
    }

    public void setLunarDayInfo(String lunarDayInfo) {
        this.lunarDayInfo = lunarDayInfo;
    }

    public void setSolarTermInfo(String solarTermInfo) {
        this.solarTermInfo = solarTermInfo;
    }

    public void setFestivalInfo(String festivalInfo) {
        this.festivalInfo = festivalInfo;
    }


    public AllCalendarAdapter(AllCalendarFragment fragment,
                              Resources resources, Date date,
                              int jumpMonth, int jumpYear,
                              int year, int month, int startOffset) {
        // Today's date must be parsed first, because loadMonth at the end of this constructor runs
        // fillCells, which compares cells against it.
        this(date);
        this.fragment = fragment;
        this.month = month;
        calendarUtil = new CalendarUtil();
        lunarCalendar = new LunarCalendar();
        // Must be set before loadMonth below, which reads it to compute weekCount.
        this.startOffset = startOffset;
        this.year = year;

        int stepYear = year + jumpYear;
        int stepMonth = month + jumpMonth;

        // Whole years carry over from month + jumpMonth. For example, month 11 with jump 3 gives
        // stepMonth 14, which becomes year+1 and month 2.
        if (stepMonth > 0) {
            // 往下一个月滑动
            if (stepMonth % 12 == 0) {
                // A multiple of 12 lands on December of the year before the carry: stepMonth 12
                // stays in the same year as month 12, and stepMonth 24 gives year+1 and month 12.
                year = stepMonth / 12 + year - 1;
                month = 12;
            } else {
                year = stepMonth / 12 + year;
                month = stepMonth % 12;
            }
        } else {
            // 往上一个月滑动
            year = year - 1 + stepMonth / 12;
            // stepMonth is 0 or negative here, and Java's signed % gives -11 to 0. So stepMonth -1
            // gives month 11 of year-1, and stepMonth -12 gives month 12 of year-2.
            month = stepMonth % 12 + 12;
        }
        yearText = String.valueOf(year);
        monthText = String.valueOf(month);
        // The fields now hold the normalised year and month, which getView reads for the row's
        // month and year.
        this.year = year;
        this.month = month;
        loadMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
    }

    public AllCalendarAdapter(Date date) {
        todayText = dateFormat.format(date);
        todayYear = todayText.split("-")[0];
        todayMonth = todayText.split("-")[1];
        todayDay = todayText.split("-")[2];
    }

    @Override
    public int getCount() {
        // Only one week row is shown; weekCount chooses which of the six rows it is.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflated from the fragment's activity, so the fragment must be attached whenever a
            // cell is drawn.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_calendar_all, parent, false);
        }
        TextView weekView = (TextView) convertView.findViewById(R.id.tv_item_all_calendar_week);// 星期
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_calendar_date);// 日期

        rowStart = 7 * weekCount;
        // position + rowStart must stay below 42, so weekCount must be between 0 and 5.
        textView.setText((cellLabels[position + rowStart].split("\\."))[0]);

        textView.setTextColor(0xFF888888);

        // position doubles as the weekday index, with 0 being Sunday.
        weekView.setText(weekdayNames[position]);

        // 格子所在的年份
        int cellYear = year;
        //确定那个月份
        if (position + rowStart >= firstDayIndex + daysInMonth || (position + rowStart) < firstDayIndex) {
            // Cells before day 1 belong to the previous month, and January wraps back to December
            // of year-1. Cells after the last day belong to the next month, and December wraps to
            // January of year+1.
            if ((position + rowStart) < firstDayIndex) {//向前加一个月份
                cellDay = month - 1;
                if (cellDay < 1) {
                    cellDay = 12;
                    cellYear = year - 1;
                }
            } else if ((position + rowStart) >= firstDayIndex) {
                cellDay = month + 1;
                if (cellDay > 12) {
                    cellDay = 1;
                    cellYear = year + 1;
                }
            }
        } else {
            //当前月份cellDay就等于当前月份
            cellDay = month;
            //文字颜色
            textView.setTextColor(0xFF000000);
        }

        // Only the cell that fillCells matched to today gets the selection background and white
        // text.
        if (selectedIndex == position + rowStart) {
            textView.setBackgroundResource(R.mipmap.bg_calendar_select);
            textView.setTextColor(Color.WHITE);
        }

        // Pads the month and day to two digits. For example, month 3 with label "5" gives "03/05/"
        // followed by cellYear.
        if (position == 0) {
            //拿星期天的日期
            String day = cellDay + "";
            if (cellDay < 10) {
                day = "0" + day;
            }
            String day2 = textView.getText().toString();
            if (Integer.parseInt(textView.getText().toString()) < 10) {
                day2 = "0" + day2;
            }
            sundayDate = day + "/" + day2 + "/" + cellYear;
            Log.i("AllCalendarAdapter", "getView: 星期天的日期为" + sundayDate);
        } else if (position == 6) {
            //拿星期六的日期
            String day = cellDay + "";
            if (cellDay < 10) {
                day = "0" + day;
            }
            String day2 = textView.getText().toString();
            if (Integer.parseInt(textView.getText().toString()) < 10) {
                day2 = "0" + day2;
            }
            saturdayDate = day + "/" + day2 + "/" + cellYear;
            Log.i("AllCalendarAdapter", "getView: 星期六的日期为" + saturdayDate);
            // Called once Saturday is drawn. sundayDate is whatever position 0 last set, so the
            // pair only belongs to one row if Sunday was drawn first.
            fragment.setWeekDates(sundayDate, saturdayDate);
        }
        return convertView;
    }

    public void loadMonth(int year, int month) {
        // The leap flag of the loaded year is also used for the previous month's length.
        leapYear = calendarUtil.isLeapYear(year); // 是否为闰年
        daysInMonth = calendarUtil.getDaysOfMonth(leapYear, month); // 某月的总天数
        firstDayIndex = calendarUtil.getWeekdayOfMonth(year, month); // 某月第一天为星期几
        daysInPrevMonth = calendarUtil.getDaysOfMonth(leapYear, month - 1); // 上一个月的总天数

        fillCells(year, month);

        // Computed after fillCells, from firstDayIndex. For example, firstDayIndex 3 and
        // startOffset 10 give (10 + 3 - 1) / 7 = 1, the second row.
        weekCount = (startOffset + firstDayIndex - 1) / 7;
        Log.i("info", "weekNum的值是" + weekCount);
    }

    /**
     * 填充单元格
     *
     * @param year  年份
     * @param month 月份
     */
    private void fillCells(int year, int month) {
        for (int i = 0; i < cellLabels.length; i++) {
            // Previous-month days count up to its last day. With firstDayIndex 3 and
            // daysInPrevMonth 30, cells 0 to 2 get 28, 29 and 30.
            if (i < firstDayIndex) {
                // 上一个月
                int day = daysInPrevMonth + i - firstDayIndex + 1;
                String lunarDay = lunarCalendar.getLunarDate(year, month - 1,
                        day, false);
                cellLabels[i] = String.valueOf(daysInPrevMonth
                        + i - firstDayIndex + 1)
                        + "." + lunarDay;
            } else if (i < firstDayIndex + daysInMonth) {
                // 当前月
                String currentDay = String.valueOf(i - firstDayIndex + 1);
                // Cell firstDayIndex is day 1. The lunar-info setters below run for every in-month
                // day, so after the loop those fields hold the values computed for the month's
                // last day.
                String lunarDay = lunarCalendar.getLunarDate(year, month,
                        i - firstDayIndex + 1, false);
                cellLabels[i] = String.valueOf(i - firstDayIndex + 1)
                        + "." + lunarDay;
                // If no cell matches, selectedIndex keeps its earlier value, which is -1 on a
                // fresh adapter.
                if (todayYear.equals(String.valueOf(year))
                        && todayMonth.equals(String.valueOf(month))
                        && todayDay.equals(currentDay)) {
                    selectedIndex = i;
                }
                // lunarYearInfo
                setLunarYearInfo(String.valueOf(year));
                // lunarMonthInfo
                setLunarMonthInfo(String.valueOf(month));

                // lunarDayInfo
                setLunarDayInfo(lunarCalendar.getLunarDayInfo(year));

                // solarTermInfo
                setSolarTermInfo(lunarCalendar.solarTerm == 0 ? ""
                        : String.valueOf(lunarCalendar.solarTerm));
                // festivalInfo
                setFestivalInfo(lunarCalendar.getFestivalInfo(year));
            } else {
                // 下个月
                String lunarDay = lunarCalendar.getLunarDate(year, month + 1, i
                                + 1 - firstDayIndex - daysInMonth,
                        false);
                // Next-month days restart at 1. With firstDayIndex 3 and daysInMonth 30, cell 33
                // is day 1 and cell 41 is day 9.
                cellLabels[i] = String.valueOf(i + 1 - firstDayIndex
                        - daysInMonth)
                        + "." + lunarDay;
            }
        }
        String day = "";
        for (int i = 0; i < cellLabels.length; i++) {
            day += cellLabels[i] + ":";
        }

    }
}
