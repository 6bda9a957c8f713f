/*
 * Stand-in for the ShareSDK sign-in and share service (not rebuilt here).
 */
package cn.sharesdk.framework;

import android.app.ActivityThread;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(ActivityThread.currentApplication(), name);
    }
}
