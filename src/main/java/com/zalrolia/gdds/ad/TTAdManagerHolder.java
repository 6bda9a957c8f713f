/*
 * Starts the ad SDK and records ad events for analytics. init builds the SDK config from APP_ID
 * and the app's visible label. Both of its callbacks end in JSBridge.sdkInitEnd, so the game gets
 * one answer either way. The three public event methods differ only in the event name and whether
 * a result is given. They all pass through report, which packs the ad fields into one JSON object
 * and hands it to AppLog. APP_ID is read only inside init, so it must hold its final value before
 * init runs.
 */
package com.zalrolia.gdds.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zalrolia.gdds.tools.JSBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the ad SDK and reports ad events through AppLog.
 */
public class TTAdManagerHolder {
    private static final String TAG = "TTAdManagerHolder";
    /**
     * Public and mutable; a change made after init never reaches the SDK, because the value is
     * copied into the config only once.
     */
    public static String APP_ID = "YOUR_AD_APP_ID";

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * The game hears "sdkInit" once the SDK reports, whether its start succeeded or not.
     */
    public static void init(Context context) {
        // The app name is the application label as the launcher shows it, resolved through
        // PackageManager, so it follows the current locale's label string.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build();
        TTAdSdk.init(context, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.i(TAG, "ad sdk init success");
                JSBridge.sdkInitEnd();
            }

            @Override
            public void fail(int code, String msg) {
                // code and msg are only logged; the game is told the same thing as on success and
                // cannot tell the two apart.
                Log.e(TAG, "ad sdk init fail: " + code + ", " + msg);
                JSBridge.sdkInitEnd();
            }
        });
    }

    public static void adButtonClick(String type, String positionType, String position, JSONObject extra) {
        report("ad_button_click", type, positionType, position, null, extra);
    }

    public static void adShow(String type, String positionType, String position, JSONObject extra) {
        report("ad_show", type, positionType, position, null, extra);
    }

    public static void adShowEnd(String type, String positionType, String position, String result, JSONObject extra) {
        report("ad_show_end", type, positionType, position, result, extra);
    }

    /**
     * put with a null value leaves the key out, and putOpt skips nulls as well. For example,
     * adShowEnd("reward", "p", "1", "skip", null) yields
     * {"ad_type":"reward","ad_position_type":"p","ad_position":"1","result":"skip"} with no extra
     * key. Click and show events never carry result.
     */
    private static void report(String event, String type, String positionType, String position, String result, JSONObject extra) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad_type", type);
            params.put("ad_position_type", positionType);
            params.put("ad_position", position);
            params.putOpt("result", result);
            params.putOpt("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even if a put failed, so the event still goes out with whatever fields were
        // added before the failure.
        AppLog.onEventV3(event, params);
    }
}
