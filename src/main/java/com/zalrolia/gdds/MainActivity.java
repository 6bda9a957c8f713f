/*
 * Hosts an Egret native runtime that plays the game from the "gameUrl" config value, with its
 * resources cached in a version-named folder under external storage. onCreate configures the
 * runtime, registers the script message handlers and the JSBridge, initializes with the URL and
 * may show a notification prompt at most once per 24 hours. It then either asks for storage access
 * first or goes straight to initGame. initGame shows the runtime view, prepares the cache folder
 * through creatorDir and starts push and channel lookup. The "gdds" SharedPreferences and the
 * static instance and GamePreloadPath fields carry state between these steps and other code.
 */
package com.zalrolia.gdds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.tracker.Tracker;
import com.bytedance.hume.readapk.HumeSDK;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalrolia.gdds.tools.JSBridge;
import com.zalrolia.gdds.tools.Utils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends Activity {

    /**
     * Created in onCreate and used by every lifecycle, key and interface method below.
     */
    public EgretNativeAndroid nativeAndroid;
    public static TTAdNative mTTAdNative;
    private final String TAG = "MainActivity";
    private String GameUrl = "";
    /**
     * Root of every version's cache folder; onCreate appends the app version name, and creatorDir
     * deletes this whole root on its first run.
     */
    private final String PreloadPath = "/sdcard/hygame/gdds/";
    /**
     * Points at the most recently created MainActivity, set at the start of onCreate.
     */
    public static MainActivity instance;
    /**
     * Full cache folder for the current game, written by every creatorDir call whether or not
     * storage permission is held.
     */
    public static String GamePreloadPath = "";

    String getFileDirByUrl(String url) {
        String tmp = url.substring(0, url.lastIndexOf('/') + 1);
        tmp = tmp.replaceFirst("://", "/");
        tmp = tmp.replace(":", "#0A");
        return tmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Set before any XXPermissions call in this activity, so every later permission check and
        // request uses scoped-storage mode.
        XXPermissions.setScopedStorage(true);  // open 分区存储
        nativeAndroid = new EgretNativeAndroid(this);

        // Without GLES 2.0 support, onCreate stops here: no content view is set, no interfaces are
        // registered and initialize is never called.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 调试包中显示帧率
         */
        nativeAndroid.config.showFPS = Utils.isApkInDebug(MainActivity.this);
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true; // 设置为true将禁用原生OpenGL功能
        nativeAndroid.config.clearCache = false;  // 清除之前版本号的预加载文件夹
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 如果你的游戏需要支持多个版本，且版本间资源不同；则需要使用此行代码动态设置存储路径。
         */
        nativeAndroid.config.preloadPath = PreloadPath + Utils.getVersionName(MainActivity.this) + "/";

        nativeAndroid.config.immersiveMode = false;
        /**
         * 若项目UI适配非全面屏可以设置为false
         */
        nativeAndroid.config.useCutout = false; // 允许全面屏手机内容延申到刘海区域
        /**
         * 设置外部Native接口，JSB机制请参考 setExternalInterfaces()
         */
        setExternalInterfaces();
        /**
         * 注册 JSBridge
         */
        JSBridge.registerBridge();
        GameUrl = Utils.getConfigValue(this, "gameUrl");
        // The handlers and the bridge are registered above so they exist before the game starts.
        // If initialization fails, the activity stays open with no content view.
        if (!nativeAndroid.initialize(GameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        // Set the screen always bright
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /**
         * 没有通知权限时，每天最多提示一次
         */
        long currentTime = System.currentTimeMillis();
        // The lines below show the notification prompt only when the permission is missing and
        // more than a day has passed since the last prompt.
        System.out.println("当前时间戳:" + currentTime);
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("gdds", Context.MODE_PRIVATE); //私有数据
        long lastGetNotify = sharedPreferences.getLong("lastGetNotify", 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
        long timeLimit = 24 * 60 * 60 * 1000;
        // On first run the stored value defaults to 0, so the elapsed time equals the current
        // epoch time and is far above the limit, so the prompt appears.
        long selectNoTime = currentTime - lastGetNotify;
        if (!XXPermissions.isGranted(MainActivity.this, "android.permission.NOTIFICATION_SERVICE") && selectNoTime > timeLimit) {
            // 判断有没有通知权限
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            // The timestamp is saved before the dialog is shown, so a prompt counts toward the
            // daily limit whichever button the user picks. commit writes synchronously.
            editor.putLong("lastGetNotify", currentTime);
            editor.commit();// 提交修改

            // The positive button starts a permission request whose callbacks do nothing. The
            // negative button only records the click, and tapping outside the dialog does not
            // dismiss it.
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(getText(R.string.key_10008))
                    .setPositiveButton(getResources().getText(R.string.key_10002), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reports the dialog click to the AppLog tracker before the permission
                            // request.
                            Tracker.onClick(dialog, which);
                            XXPermissions.with(MainActivity.this)
                                    .permission("android.permission.NOTIFICATION_SERVICE")
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {

                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                        }
                                    });
                        }
                    }).setNegativeButton(getResources().getText(R.string.key_10001), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker.onClick(dialog, which);
                        }
                    }).show().setCanceledOnTouchOutside(false);
        }
        //判断游戏是否已经预加载了
        File file = new File(nativeAndroid.config.preloadPath + getFileDirByUrl(GameUrl));
        // The path is preloadPath plus the URL-derived folder, for example
        // ".../gdds/<version>/a/b#0A1/c/". Storage access is requested only when that folder
        // already exists and read access is missing. Otherwise initGame runs at once, even without
        // storage permission. If read and write are not both granted, the activity finishes and
        // the game never starts.
        if (file.exists() && !XXPermissions.isGranted(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
            // 如果游戏已经预加了，判断有没有游戏资源读写权限
            XXPermissions.with(this)
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (allGranted) {
                                initGame();
                            } else {
                                MainActivity.this.finish();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            MainActivity.this.finish();
                        }
                    });
        } else {
            initGame();
        }
    }

    /**
     * Must run after GameUrl is set, because creatorDir derives the cache folder from it. The
     * runtime's root layout becomes the screen here, not in onCreate.
     */
    private void initGame() {
        /**
         * 创建预加载文件夹
         */
        View view = nativeAndroid.getRootFrameLayout();
        setContentView(view);
        creatorDir();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);// 初始化 JPush
        // The channel and version are only printed here, not stored.
        String channel = HumeSDK.getChannel(this);
        String version = HumeSDK.getVersion();
        System.out.println("channel:" + channel + " version:" + version);
    }

    /**
     * Requests read and write storage, and on success prepares the cache folder. Each outcome is
     * reported to the game script through isGetPermission.
     */
    public void getPermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            isGetPermission(false);
                        } else {
                            creatorDir();
                            isGetPermission(true);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        isGetPermission(false);
                    }
                });
    }

    /**
     * Sends a JSON object named after the getPermission function to the script side. It is empty
     * on success, and on denial carries "code" set to the user-denied error value.
     */
    private void isGetPermission(boolean isGranted) {
        JsonObject ret = new JsonObject();
        if (isGranted) {
            System.out.println("权限->正常获取权限");
        } else {
            System.out.println("权限->拒绝获取权限");
            ret.addProperty("code", JSBridge.ErrCode.user_denied_permission.value());
        }
        JSBridge.nativeToJs(JSBridge.FuncName.getPermission.toString(), ret);
    }

    /**
     * Always refreshes GamePreloadPath. Only when both storage permissions are held and the
     * "isFirstCreate" flag is unset or true does it wipe the whole PreloadPath root and recreate
     * the current game folder. After that, later calls neither delete nor create anything.
     */
    private void creatorDir() {
        String gameName = getFileDirByUrl(GameUrl);
        String gamePreloadPath = nativeAndroid.config.preloadPath + gameName;
        GamePreloadPath = gamePreloadPath;

        if (XXPermissions.isGranted(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                XXPermissions.isGranted(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
            SharedPreferences sharedPreferences = getSharedPreferences("gdds", Context.MODE_PRIVATE); //私有数据
            boolean isFirstCreate = sharedPreferences.getBoolean("isFirstCreate", true);
            // 首次创建时清除旧的预加载资源
            if (isFirstCreate) {
                // Deletes every version subfolder before the current one is recreated.
                File deleteFile = new File(PreloadPath);
                Utils.deleteDirWithFile(deleteFile);
                Log.e(TAG, "mylog=>" + getFileDirByUrl(GameUrl));
                Log.e(TAG, "mylog=>" + nativeAndroid.config.preloadPath);
                Log.e(TAG, "mylog=>" + gamePreloadPath);
                File file = new File(gamePreloadPath);
                // mkdirs also creates the missing version folder and parents that the delete above
                // removed.
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        Log.e(TAG, "mylog=> mkdirs success");
                    } else {
                        Log.e(TAG, "mylog=> mkdirs fail");
                    }
                } else {
                    Log.e(TAG, "mylog=> mkdirs exists");
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                // The flag is saved even when mkdirs failed, so later calls here will not try to
                // create the folder again.
                editor.putBoolean("isFirstCreate", false);
                editor.commit();// 提交修改
            }
        } else {
            System.out.println("权限->暂未获得权限");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.onPause(this);
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.onResume(this);
        nativeAndroid.resume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The game is told to exit, and the key event then still goes to the default Activity
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.nativeAndroid.exitGame();//游戏退出
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "sendToNative" logs the message and echoes it back to the script through "sendToJS" with a
     * "Get message: " prefix. The three "@"-prefixed runtime events are only logged.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", (message) -> {
            Log.d(TAG, "Get message: " + message);
            nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
        });

        nativeAndroid.setExternalInterface("@onState", (message) -> {
            Log.e(TAG, "Get @onState: " + message);
        });

        nativeAndroid.setExternalInterface("@onError", (message) -> {
            Log.e(TAG, "Get @onError: " + message);
        });

        nativeAndroid.setExternalInterface("@onJSError", (message) -> {
            Log.e(TAG, "Get @onJSError: " + message);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 更改App语言
     */
    @SuppressWarnings("deprecation")
    public void changeAppLanguage(Locale tempLan) {
        /*切换语言入参tempLan为 Locale.CHINA(中文)，Locale.ENGLISH(英文)*/
        Resources resources = getResources();
        // Only the Resources configuration is updated in place. Nothing here recreates the
        // activity or its views. From API 17 setLocale is used; older levels assign the locale
        // field directly.
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // 应用用户选择语言
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(tempLan);
        } else {
            config.locale = tempLan;
        }
        resources.updateConfiguration(config, dm);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the tracker before normal dispatch, and the dispatch result is
        // returned unchanged.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
