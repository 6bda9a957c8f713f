/*
 * Stand-in for the ShareSDK sign-in and share service (not rebuilt here): the authorised account,
 * kept in the app's own preferences.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences preferences;

    PlatformDb(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getUserId() {
        return preferences.getString("userId", null);
    }

    public String getUserName() {
        return preferences.getString("userName", null);
    }

    public String getUserIcon() {
        return preferences.getString("userIcon", null);
    }

    public String getUserGender() {
        return preferences.getString("userGender", null);
    }
}
