/*
 * Builds a full 6×7 month grid for a personal duty calendar. Each cell shows its Gregorian day,
 * and days of the displayed month also show coloured duty entries. The constructor turns a base
 * year and month plus a month jump into the displayed month. loadMonth fetches that month's length
 * and first weekday from CalendarUtil, and fillCells writes a "day.lunar" label into each cell and
 * marks today. getView then combines those labels with the PersonalDutyBean list, which is indexed
 * by day of the month.
 */
package com.lansatra.mynec.activity.homefuntions.onduty.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansatra.mynec.R;
import com.lansatra.mynec.javaBean.PersonalDutyBean;
import com.lansatra.mynec.utils.CalendarUtil;
import com.lansatra.mynec.utils.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 个人日历填充数据
 */

public class PersonalCalendarAdapter extends BaseAdapter {
    private Context context;
    private boolean leapYear = false; // 是否为闰年
    private int daysInMonth = 0; // 某月的天数
    private int firstDayIndex = 0; // 某月第一天为星期几
    private int daysInPrevMonth = 0; // 上一个月的天数
    /**
     * getCount exposes all 42 labels, so the grid shows every row.
     */
    private String[] cellLabels = new String[6 * 7]; // 天数（一般为42，6行7列）
    private CalendarUtil calendarUtil = null;
    private LunarCalendar lunarCalendar = null;
    private String yearText = "";
    private String monthText = "";
    /**
     * One bean per day of the displayed month, in day order. getView reads entry day-1, so the
     * list needs at least daysInMonth entries.
     */
    private List<PersonalDutyBean> personalDuties;

    /**
     * The unpadded month and day match String.valueOf of the ints compared in fillCells.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d",
            Locale.CHINA);
    /**
     * Index of today's cell, or -1 when no cell has matched.
     */
    private int selectedIndex = -1;
    private int[] marks = null;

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

    /**
     * Uses the same month arithmetic as the week view. Month 12 with jump 1 gives stepMonth 13, so
     * year+1 and month 1. Month 3 with jump -3 gives stepMonth 0, so year-1 and month 12.
     */
    public PersonalCalendarAdapter(Context context, Resources resources, Date date,
                                   int jumpMonth, int jumpYear, int year, int month, int startOffset, List<PersonalDutyBean> personalDuties) {
        // Today's date is parsed before loadMonth runs, so fillCells can mark today's cell.
        this(date);
        this.context = context;
        this.personalDuties = personalDuties;
        calendarUtil = new CalendarUtil();
        lunarCalendar = new LunarCalendar();
        int stepYear = year + jumpYear;
        int stepMonth = month + jumpMonth;

        if (stepMonth > 0) {
            // 往下一个月滑动
            if (stepMonth % 12 == 0) {
                year = stepMonth / 12 + year - 1;
                month = 12;
            } else {
                year = stepMonth / 12 + year;
                month = stepMonth % 12;
            }
        } else {
            // 往上一个月滑动
            year = year - 1 + stepMonth / 12;
            month = stepMonth % 12 + 12;
            if (month % 12 == 0) {
            }
        }
        yearText = String.valueOf(year);
        monthText = String.valueOf(month);
        // loadMonth receives the normalised year and month.
        loadMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
    }

    public PersonalCalendarAdapter(Date date) {
        todayText = dateFormat.format(date);
        todayYear = todayText.split("-")[0];
        todayMonth = todayText.split("-")[1];
        todayDay = todayText.split("-")[2];
    }

    @Override
    public int getCount() {
        return cellLabels.length;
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

        PersonalViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new PersonalViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_personal, parent, false);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_item_calendar_personal_date);
            viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_calendar_person_infor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonalViewHolder) convertView.getTag();
        }

        // The label part before the first dot is the Gregorian day.
        String day = (cellLabels[position].split("\\."))[0];
        viewHolder.dateView.setText(day);

        viewHolder.dateView.setTextColor(0xFF888888);

        // 复用的格子先清空旧的值班信息
        viewHolder.infoLayout.removeAllViews();

        // Only in-month cells get duty entries. position - firstDayIndex is the zero-based day, so
        // with firstDayIndex 2, position 9 reads bean 7, which is day 8.
        if (position < firstDayIndex + daysInMonth && position >= firstDayIndex) {
            viewHolder.dateView.setTextColor(0xFF000000);
            PersonalDutyBean bean = personalDuties.get(position - firstDayIndex);
            String dutyInformation = bean.getDutyInformation();
            String dutyColor = bean.getDutyColor();
            // Entries and colours pair up by index. Info "A|B" with colours "#FF0000|#00FF00"
            // gives two labels. Both strings must be non-null, colours needs at least as many
            // parts as entries, and each part must suit Color.parseColor or it throws
            // IllegalArgumentException.
            String[] infoStr = dutyInformation.split("\\|");
            String[] colors = dutyColor.split("\\|");
            if (infoStr != null) {
                int length = infoStr.length;
                // Three or more entries set the box height to 60 pixels and the text size to 6 sp;
                // fewer entries use 8 sp.
                if (length >= 3) {
                    viewHolder.infoLayout.getLayoutParams().height = 60;
                }
                for (int i = 0; i < length; i++) {
                    TextView textView = new TextView(context);
                    // Weight 1 on each entry splits the layout's space equally between them.
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1);
                    textView.setLayoutParams(para);
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                    textView.setGravity(Gravity.CENTER);
                    if (length >= 3) {
                        textView.setTextSize(6);
                    } else {
                        textView.setTextSize(8);
                    }
                    textView.setText(infoStr[i]);
                    String color = colors[i];
                    textView.setBackgroundColor(Color.parseColor(color));
                    viewHolder.infoLayout.addView(textView);
                }
            }
        }
        // Only the cell fillCells matched to today gets the selection background and white text.
        if (selectedIndex == position) {
            viewHolder.dateView.setBackgroundResource(R.mipmap.bg_calendar_select);
            viewHolder.dateView.setTextColor(Color.WHITE);
        }
        return convertView;
    }

    private class PersonalViewHolder {
        private TextView dateView;
        private LinearLayout infoLayout;
    }

    /**
     * Recomputes the grid for the given month and returns its day count. The leap flag of this
     * year also decides the length of month - 1.
     */
    public int loadMonth(int year, int month) {
        leapYear = calendarUtil.isLeapYear(year); // 是否为闰年
        daysInMonth = calendarUtil.getDaysOfMonth(leapYear, month); // 某月的总天数
        firstDayIndex = calendarUtil.getWeekdayOfMonth(year, month); // 某月第一天为星期几
        daysInPrevMonth = calendarUtil.getDaysOfMonth(leapYear, month - 1); // 上一个月的总天数
        Log.d("DAY", (leapYear + " ======  " + daysInMonth + "  ============  "
                + firstDayIndex + "  =========   " + daysInPrevMonth));
        fillCells(year, month);
        return daysInMonth;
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
            // daysInPrevMonth 31, cells 0 to 2 get 29, 30 and 31.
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
                // day, so after the loop they hold the values for the month's last day.
                String lunarDay = lunarCalendar.getLunarDate(year, month,
                        i - firstDayIndex + 1, false);
                cellLabels[i] = String.valueOf(i - firstDayIndex + 1)
                        + "." + lunarDay;
                // Compares unpadded strings. If no cell matches, selectedIndex keeps its earlier
                // value.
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
                // Next-month days restart at 1. With firstDayIndex 5 and daysInMonth 31, cell 36
                // is day 1.
                cellLabels[i] = String.valueOf(i + 1 - firstDayIndex
                        - daysInMonth)
                        + "." + lunarDay;
            }
        }
        // Joins all 42 labels with ":" for the DAYNUMBER debug log.
        String day = "";
        for (int i = 0; i < cellLabels.length; i++) {
            day += cellLabels[i] + ":";
        }
        Log.d("DAYNUMBER", day);
    }
}
