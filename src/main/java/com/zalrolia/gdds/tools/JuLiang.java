/*
 * Starts AppLog with APP_ID and CHANNEL, then forwards event objects from the game to it. init
 * reads MainActivity.instance, so it must run after that activity exists.
 */
package com.zalrolia.gdds.tools;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.zalrolia.gdds.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巨量引擎上报: events go to the Ocean Engine reporter through AppLog.
 */
public class JuLiang {
    public static String APP_ID = "YOUR_APPLOG_APP_ID";
    public static String CHANNEL = "YOUR_APPLOG_CHANNEL";

    public static void init() {
        AppLog.init(MainActivity.instance, new InitConfig(APP_ID, CHANNEL));
    }

    /**
     * json is {"event": name, "params": {...}}; params may be left out.
     */
    public static void uploadEvent(JSONObject json) throws JSONException {
        // getString throws JSONException when "event" is missing, and optJSONObject gives null
        // when "params" is absent or not an object.
        AppLog.onEventV3(json.getString("event"), json.optJSONObject("params"));
    }
}
