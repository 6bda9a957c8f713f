/*
 * Stand-in for ByteDance's click tracker (analytics, not rebuilt here): it logs what it is given.
 */
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only logs; the real tracker records these as analytics events.
 */
public class Tracker {
    private static final String TAG = "Tracker";

    public static void onClick(View view) {
        Log.i(TAG, "click view " + view.getId());
    }

    public static void onClick(DialogInterface dialog, int which) {
        Log.i(TAG, "click dialog button " + which);
    }

    public static void dispatchTouchEvent(MotionEvent ev) {
        Log.i(TAG, "touch " + MotionEvent.actionToString(ev.getAction()));
    }
}
