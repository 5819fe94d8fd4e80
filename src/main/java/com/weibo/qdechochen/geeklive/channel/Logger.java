package com.weibo.qdechochen.geeklive.channel;

import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "GeekLive";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void infoWithTag(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
