/*
 * Writes debug messages under one fixed tag; String.valueOf turns a null message into the text
 * "null" before it reaches Log.
 */
package com.mitenia.util;

import android.util.Log;

/**
 * 日志工具，消息可以为 null
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg, Throwable tr) {
        Log.d(TAG, String.valueOf(msg), tr);
    }
}
