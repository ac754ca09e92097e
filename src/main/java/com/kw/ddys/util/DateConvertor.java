/*
 * Converts between Date and text. Each call builds its own SimpleDateFormat with the China locale,
 * so no formatter is shared between threads.
 */
package com.kw.ddys.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与文本的转换。界面上的日期为 yyyy-MM-dd，服务器的时间为 yyyy-MM-dd HH:mm:ss（也接受只有日期的文本）。
 */
public class DateConvertor {

    public static String getDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Tries the full date-time pattern first and falls back to date only, so date-only text fails
     * the first parse and succeeds on the second. If both fail, the second ParseException
     * propagates.
     */
    public static java.sql.Date getSqlDate(String dateStr) throws ParseException {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateStr);
        }
        // The millisecond value is kept, including any parsed time of day.
        return new java.sql.Date(date.getTime());
    }

    public static String getSqlDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
