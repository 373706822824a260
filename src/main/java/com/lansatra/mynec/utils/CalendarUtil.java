/*
 * Pure calendar arithmetic; only getWeekdayOfMonth uses java.util.Calendar.
 */
package com.lansatra.mynec.utils;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几
 */
public class CalendarUtil {

    /**
     * 是否为闰年
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is divisible by 100 but not by 400, so false; 2000 is divisible by
        // 400, so true.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 某月的天数，月份从1开始；0当作上一年的12月，13当作下一年的1月（都是31天）
     */
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 2:
                return isLeapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天是星期几：0为星期日，6为星期六
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the date set below counts.
        calendar.clear();
        // month - 1 turns 1-based months into Calendar's 0-based ones; DAY_OF_WEEK runs from 1 for
        // Sunday to 7 for Saturday, hence the -1 on return.
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
