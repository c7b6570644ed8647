/*
 * Converts date strings and durations using SimpleDateFormat and String.format with Locale.CHINA.
 */
package com.example.ganzhou.gzylxue.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 日期字符串 -> 毫秒时间戳字符串，解析失败返回 "0"
     */
    public static String stringToTime(String date, String format) {
        try {
            // Parsing uses the device time zone, so the same text yields different values in
            // different zones.
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
            LogsUtils.e("日期解析失败 ： " + date);
            return "0";
        }
    }

    public static String getFormatToday(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒时长 -> "HH:mm:ss"，如 5400000 -> "01:30:00"
     */
    public static String LongToString(long ms) {
        long s = ms / 1000;
        // For 3725000 ms, s = 3725, which gives 1 h, 62 % 60 = 2 min and 5 s, so "01:02:05".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
