/*
 * Logs at error level only while the public isDebug flag is true. The one-argument form uses the
 * fixed tag "L".
 */
package com.solvitor.www.util.logAndtoast;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    public static boolean isDebug = true;
    private static final String TAG = "L";

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
