/*
 * Stand-in for MobSDK, the base of the ShareSDK sign-in and share service (not rebuilt here).
 */
package com.mob;

import android.util.Log;

public class MobSDK {
    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, Runnable callback) {
        policyGranted = granted;
        Log.i("MobSDK", "privacy policy granted: " + policyGranted);
        if (callback != null) {
            callback.run();
        }
    }
}
