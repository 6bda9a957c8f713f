/*
 * Stand-in for the ShareSDK sign-in and share service (not rebuilt here). The authorisation lives
 * in the app's own preferences. showUser stands for WeChat's consent screen: it completes with the
 * account handed to setConsentAccount, and is cancelled when none was handed. share hands the
 * image and the text to the WeChat app.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.io.File;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE_IMAGE = 2;
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static HashMap<String, Object> consentAccount;

    private final Context context;
    private final String name;
    private final SharedPreferences preferences;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.preferences = context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
    }

    /**
     * The account that the user agrees to on WeChat's consent screen: userId, userName, userIcon,
     * userGender and unionid. Null: the user cancels.
     */
    public static void setConsentAccount(HashMap<String, Object> account) {
        consentAccount = account;
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    /**
     * The flag is stored but never read, so login behaves the same either way. In ShareSDK, true
     * turns off sign-in through the WeChat app in favour of web authorisation.
     */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return getDb().getUserId() != null;
    }

    public PlatformDb getDb() {
        return new PlatformDb(preferences);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void removeAccount(boolean removeCookie) {
        preferences.edit().clear().commit();
    }

    public void showUser(String account) {
        if (!isClientValid()) {
            listener.onError(this, ACTION_USER_INFOR, new WechatClientNotExistException());
        } else if (consentAccount == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : new String[]{"userId", "userName", "userIcon", "userGender"}) {
                editor.putString(key, String.valueOf(consentAccount.get(key)));
            }
            editor.commit();
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(consentAccount));
        }
    }

    /**
     * Nothing reaches the listener, not even when WeChat is missing, whereas ShareSDK reports
     * share results through the PlatformActionListener.
     */
    public void share(ShareParams sp) {
        if (!isClientValid()) {
            Log.e("ShareSDK", "WeChat is not installed");
            return;
        }
        String screen = Wechat.NAME.equals(name) ? ".ui.tools.ShareImgUI" : ".ui.tools.ShareToTimeLineUI";
        context.startActivity(new Intent(Intent.ACTION_SEND)
                .setClassName(WECHAT_PACKAGE, WECHAT_PACKAGE + screen)
                .setType(sp.shareType == SHARE_IMAGE ? "image/*" : "text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sp.imagePath)))
                .putExtra(Intent.EXTRA_TITLE, sp.title)
                .putExtra(Intent.EXTRA_TEXT, sp.text)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
