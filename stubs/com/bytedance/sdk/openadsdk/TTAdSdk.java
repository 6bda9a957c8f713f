/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): starts at once, failing only
 * without an app id, and answers on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.getAppId() == null || config.getAppId().isEmpty()) {
                callback.fail(-1, "app id is empty");
            } else {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
