/*
 * Converts between epoch milliseconds and two local date-time text layouts, one with Chinese
 * year/month/day markers and one dash-separated, both with seconds. Each call builds its own
 * SimpleDateFormat in the default time zone. The two parsers handle bad input differently:
 * parseChineseDate returns 0, while parseDashDate returns the current time.
 */
package com.lansatra.mynec.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 将日期字符串转换成时间戳
     *
     * @param dateStr 字符串日期，格式必须是 2017年12月1日 11:45:00
     * @return 返回时间戳
     */
    public static long parseChineseDate(String dateStr) {
        // Returned unchanged when parsing fails, so callers see 0 (the epoch) for bad input.
        long timeMillions = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        try {
            Date date = simpleDateFormat.parse(dateStr);
            timeMillions = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillions;
    }

    /**
     * 将日期字符串转换成时间戳
     *
     * @param dateStr 字符串日期，格式必须是 2017-12-1 11:45:00
     * @return 返回时间戳 毫秒值
     */
    public static long parseDashDate(String dateStr) {
        // Calendar.getInstance starts at the current moment, so an unparsable string yields "now"
        // instead of an error value.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 将时间戳转换成日期字符串
     *
     * @param timeMillis 时间戳
     * @return 返回汉字形式的日期字符串，带时分秒，如：2017年12月01日 07:00:00
     */
    public static String formatChineseDate(long timeMillis) {
        // The output depends on the device time zone. For example, 0 in a UTC+8 zone formats as
        // "1970年01月01日 08:00:00".
        Date date = new Date(timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // Null is returned only if formatting throws.
        String result = null;
        try {
            result = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将时间戳转换成日期字符串
     *
     * @param timeMillis 时间戳
     * @return 返回 - 指定格式的日期字符串 ，如：2017-12-01 07:00:00
     */
    public static String formatDashDate(long timeMillis) {
        // Same pattern with dashes. For example, 0 in a UTC+8 zone gives "1970-01-01 08:00:00",
        // which parseDashDate turns back into 0.
        Date date = new Date(timeMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = null;
        try {
            result = format.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
