/*
 * Stand-in for ByteDance's AppLog analytics SDK (not rebuilt here): it logs what it is given.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Every call only logs; the real SDK records events and uploads them.
 */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init appId=" + config.getAid() + " channel=" + config.getChannel());
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getSimpleName());
    }
}
