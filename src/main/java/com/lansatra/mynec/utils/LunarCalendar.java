/*
 * Converts a Gregorian date to Chinese lunar text, a solar term index and a festival name.
 * getLunarDate must run first: it normalizes the date, sets solarTerm and stores the lunar month,
 * day, leap and year-end flags that getLunarDayInfo and getFestivalInfo read. Below Android N
 * lunarMonth stays 0, so the lunar text is empty and only Gregorian festivals are found.
 */
package com.lansatra.mynec.utils;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历：公历日期转农历日期、节气和节日。农历换算用系统的ChineseCalendar（Android 7.0起才有，
 * 更早的系统上农历文字为空）；节气按寿星万年历的常用公式计算。
 * getLunarDayInfo、getFestivalInfo和solarTerm说的是最近一次getLunarDate换算的那一天。
 */
public class LunarCalendar {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * 24节气距1900年1月6日2时5分（小寒）的分钟数，从小寒开始
     */
    private static final int[] TERM_MINUTES = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921,
            173149, 195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447,
            419210, 440795, 462224, 483532, 504758};

    /**
     * 当天的节气序号：1小寒、2大寒、3立春……24冬至，0表示当天不是节气
     */
    public int solarTerm = 0;

    private int solarMonth;
    private int solarDay;
    private int lunarMonth;      // 1..12
    private int lunarDay;        // 1..30
    private boolean leapMonth;
    private boolean lastDayOfYear;

    /**
     * 公历日期对应的农历日期文字。月份从1开始，0和13会换到上一年、下一年。
     *
     * @param isday true时返回"正月初一"这样的月和日；false时返回日，初一时返回月名
     */
    public String getLunarDate(int year, int month, int day, boolean isday) {
        GregorianCalendar solar = new GregorianCalendar();
        solar.clear();
        // Lenient fields normalize out-of-range input, e.g. (2024, 13, 1) becomes 2025-01-01; noon
        // keeps the instant away from midnight for the ChineseCalendar conversion.
        solar.set(year, month - 1, day, 12, 0, 0);
        solarMonth = solar.get(Calendar.MONTH) + 1;
        solarDay = solar.get(Calendar.DAY_OF_MONTH);
        // Uses the normalized year and runs before the version check, so solarTerm is set on every
        // Android version.
        solarTerm = termOf(solar.get(Calendar.YEAR), solarMonth, solarDay);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            lunarMonth = 0;
            return "";
        }
        ChineseCalendar lunar = new ChineseCalendar(solar.getTime());
        // ChineseCalendar months are zero-based, hence the + 1.
        lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // getActualMaximum returns this lunar month's length, so 除夕 is found whether the twelfth
        // month has 29 or 30 days.
        lastDayOfYear = lunarMonth == 12 && !leapMonth
                && lunarDay == lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        if (isday) {
            return monthName() + dayName();
        }
        // E.g. the first of month 2 gives 二月; the 15th gives 十五.
        return lunarDay == 1 ? monthName() : dayName();
    }

    /**
     * 最近换算那天的农历月日，如"正月初一"
     */
    public String getLunarDayInfo(int year) {
        return lunarMonth == 0 ? "" : monthName() + dayName();
    }

    /**
     * 最近换算那天的节日（农历节日优先），没有节日时为""
     */
    public String getFestivalInfo(int year) {
        // Leap months get no lunar festival, so the code falls through to the Gregorian list.
        if (lunarMonth != 0 && !leapMonth) {
            if (lastDayOfYear) return "除夕";
            String lunarFestival = festival(lunarMonth, lunarDay, new int[][]{{1, 1}, {1, 15}, {5, 5}, {7, 7}, {8, 15}, {9, 9}, {12, 8}},
                    new String[]{"春节", "元宵节", "端午节", "七夕", "中秋节", "重阳节", "腊八节"});
            if (!"".equals(lunarFestival)) return lunarFestival;
        }
        return festival(solarMonth, solarDay, new int[][]{{1, 1}, {5, 1}, {10, 1}},
                new String[]{"元旦", "劳动节", "国庆节"});
    }

    /**
     * dates[i] holds {month, day} for names[i]; the first match wins, and "" is returned when none
     * matches.
     */
    private static String festival(int month, int day, int[][] dates, String[] names) {
        for (int i = 0; i < dates.length; i++) {
            if (dates[i][0] == month && dates[i][1] == day) return names[i];
        }
        return "";
    }

    private String monthName() {
        return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
    }

    private String dayName() {
        // Without these cases the table formula would give 十十 for day 10 and 廿十 for day 20.
        if (lunarDay == 10) return "初十";
        if (lunarDay == 20) return "二十";
        if (lunarDay == 30) return "三十";
        return DAY_TENS[lunarDay / 10] + DAY_UNITS[lunarDay % 10];
    }

    /**
     * 公历某天的节气序号（1..24），不是节气为0。每月有两个节气：第(2*(月-1))和第(2*(月-1)+1)个
     */
    private static int termOf(int year, int month, int day) {
        // n covers the month's two terms, e.g. month 1 checks indices 0 and 1; n + 1 is returned
        // so that 0 can mean none.
        for (int n = 2 * (month - 1); n <= 2 * (month - 1) + 1; n++) {
            // Term instant = base + (year - 1900) years of 31556925974.7 ms + the term's offset in
            // minutes; the day of month is then read in UTC, not the device's time zone.
            long millis = (long) (31556925974.7 * (year - 1900)) + TERM_MINUTES[n] * 60000L
                    + termBase();
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(millis);
            if (utc.get(Calendar.DAY_OF_MONTH) == day) return n + 1;
        }
        return 0;
    }

    /** 1900-01-06 02:05 UTC（1900年小寒） */
    private static long termBase() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(1900, 0, 6, 2, 5, 0);
        return c.getTimeInMillis();
    }
}
