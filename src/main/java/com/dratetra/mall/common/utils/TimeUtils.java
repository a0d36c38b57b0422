/*
 * Static date helpers built on SimpleDateFormat and Calendar in the device time zone. They give
 * picker bounds a number of years from now, test the gap between two date strings, add months or
 * years to a date, and split a remaining duration into day, hour and minute text. The three gap
 * tests share the private parse, which turns null or unparseable input into null, so those tests
 * answer false instead of throwing.
 */
package com.dratetra.mall.common.utils;

import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 日期选择器使用的格式
     */
    private static final String PICKER_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Date-only format for the 60-day, five-year and month or year shift methods; the seconds
     * format below serves dateDiffDay.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    /**
     * 从现在起加上 years 年（负数为往前）的时间，格式 yyyy-MM-dd HH:mm，用作日期选择器的起止时间
     */
    public static String getEndTime(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        return new SimpleDateFormat(PICKER_FORMAT, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 结束日期是否比开始日期晚 60 天及以上（格式 yyyy-MM-dd）；解析不了时为 false
     */
    public static boolean dateDiff(String startTime, String endTime) {
        Date start = parse(startTime, DATE_FORMAT);
        Date end = parse(endTime, DATE_FORMAT);
        if (start == null || end == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(start);
        limit.add(Calendar.DAY_OF_MONTH, 60);
        // An end exactly 60 days after the start is not before the limit and gives true; an end 59
        // days after gives false.
        return !end.before(limit.getTime());
    }

    /**
     * 结束日期是否比开始日期晚 5 年及以上（格式 yyyy-MM-dd）；解析不了时为 false
     */
    public static boolean yearDiff(String startTime, String endTime) {
        Date start = parse(startTime, DATE_FORMAT);
        Date end = parse(endTime, DATE_FORMAT);
        if (start == null || end == null) {
            return false;
        }
        Calendar limit = Calendar.getInstance();
        limit.setTime(start);
        // Calendar.add clamps a leap day to the last day of the target month when the target year
        // has none.
        limit.add(Calendar.YEAR, 5);
        return !end.before(limit.getTime());
    }

    /**
     * 结束时间是否晚于开始时间（格式 yyyy-MM-dd HH:mm:ss）；解析不了时为 false
     */
    public static boolean dateDiffDay(String startTime, String endTime) {
        Date start = parse(startTime, DATE_TIME_FORMAT);
        Date end = parse(endTime, DATE_TIME_FORMAT);
        if (start == null || end == null) {
            return false;
        }
        // Strictly later: equal times give false.
        return end.after(start);
    }

    /**
     * 开始日期（以 yyyy-MM-dd 开头）加上 months 个月后的日期，格式 yyyy-MM-dd
     */
    public static String getOldDateByMonth(String startTime, int months) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        // DateFormat.parse reads from the start of the text and may leave trailing text unread, so
        // a full timestamp also works; text that does not start with a date throws ParseException
        // to the caller.
        calendar.setTime(format.parse(startTime));
        calendar.add(Calendar.MONTH, months);
        return format.format(calendar.getTime());
    }

    /**
     * 开始日期（以 yyyy-MM-dd 开头）加上 years 年后的日期，格式 yyyy-MM-dd
     */
    public static String getOldDateByYearsTime(String startTime, int years) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(startTime));
        calendar.add(Calendar.YEAR, years);
        return format.format(calendar.getTime());
    }

    /**
     * 把剩余毫秒数拆成天、时、分显示，时和分补足两位，例如 90000000 毫秒显示 1 天 01 时 00 分。
     * 负数按 0 显示。
     */
    public static void liveDescCountTime(long ms, TextView tvDays, TextView tvHours, TextView tvMinutes) {
        // Seconds are truncated: 3,661,000 ms is 61 whole minutes, which gives 0 days, 61 % 1440 /
        // 60 = 01 hours and 61 % 60 = 01 minutes.
        long totalMinutes = Math.max(ms, 0) / (60 * 1000);
        long days = totalMinutes / (24 * 60);
        long hours = totalMinutes % (24 * 60) / 60;
        long minutes = totalMinutes % 60;
        tvDays.setText(String.valueOf(days));
        tvHours.setText(String.format(Locale.CHINA, "%02d", hours));
        tvMinutes.setText(String.format(Locale.CHINA, "%02d", minutes));
    }

    private static Date parse(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
