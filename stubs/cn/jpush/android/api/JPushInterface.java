/*
 * Stand-in for the JPush push service (not rebuilt here). init starts the app's JCommonService;
 * setAlias answers through the app's JPushMessageReceiver, as the service would.
 */
package cn.jpush.android.api;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String TAG = "JPush";
    public static final String ACTION_SERVICE = "cn.jiguang.user.service.action";
    /** An alias that the service refuses. */
    public static final int ERROR_INVALID_ALIAS = 6003;
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * init here contacts no server and obtains no registration ID, whereas JPush's init registers
     * the device for push delivery.
     */
    public static void init(Context context) {
        Intent intent = new Intent(ACTION_SERVICE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            context.startService(intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)));
        }
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    /**
     * Valid: 1 to 40 letters, digits or _ - @ . The result reaches the app's declared
     * JPushMessageReceiver on the main thread, as a manifest broadcast would.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        boolean valid = alias != null && alias.matches("[\\w\\-@.]{1,40}");
        final Context app = context.getApplicationContext();
        final Intent result = new Intent(JPushMessageReceiver.ACTION_RESULT)
                .setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_OPERATION, JPushMessageReceiver.OPERATION_ALIAS)
                .putExtra("sequence", sequence)
                .putExtra("alias", alias)
                .putExtra("errorCode", valid ? 0 : ERROR_INVALID_ALIAS);
        for (final ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(result, 0)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, result);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "can't deliver to " + info.activityInfo.name, e);
                }
            });
        }
    }
}
