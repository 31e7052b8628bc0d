/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss in the default time zone, using a new formatter
 * each call.
 */
package com.solvitor.www.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class MyDateUtils {

    public static String formatCurDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
