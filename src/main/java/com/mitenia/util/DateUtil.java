/*
 * Formats a date by a pattern, creating a new SimpleDateFormat on each call so no formatter
 * instance is shared.
 */
package com.mitenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
