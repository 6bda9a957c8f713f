/*
 * Stand-in for the OpenInstall attribution service (not rebuilt here). getInstall answers with the
 * channel and data that this install was attributed, empty unless setInstallData set them.
 */
package com.fm.openinstall;

import android.content.Context;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static String channel = "";
    private static String data = "";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    /** What the attribution service knows of this install. */
    public static void setInstallData(String installChannel, String installData) {
        channel = installChannel;
        data = installData;
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData(channel, data));
    }

    public static void reportRegister() {
        // Only logs; the real SDK reports the registration to the service.
        Log.i(TAG, "reportRegister");
    }
}
