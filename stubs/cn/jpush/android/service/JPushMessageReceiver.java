/*
 * Stand-in for the JPush push service (not rebuilt here): turns the service's result broadcasts
 * into the four operation callbacks.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.HashSet;
import java.util.List;

/**
 * Only the four operation callbacks exist here; the JPush receiver also has callbacks for
 * messages, notifications, registration and connection.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RESULT = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_OPERATION = "operation";
    public static final String OPERATION_TAG = "tag";
    public static final String OPERATION_CHECK_TAG = "checkTag";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_MOBILE_NUMBER = "mobileNumber";

    @Override
    public void onReceive(Context context, Intent intent) {
        List<String> tags = intent.getStringArrayListExtra("tags");
        JPushMessage message = new JPushMessage(intent.getIntExtra("sequence", 0),
                intent.getIntExtra("errorCode", 0), intent.getStringExtra("alias"),
                tags == null ? new HashSet<>() : new HashSet<>(tags), intent.getStringExtra("checkTag"),
                intent.getBooleanExtra("tagCheckState", false), intent.getStringExtra("mobileNumber"));
        String operation = String.valueOf(intent.getStringExtra(EXTRA_OPERATION));
        switch (operation) {
            case OPERATION_TAG:
                onTagOperatorResult(context, message);
                break;
            case OPERATION_CHECK_TAG:
                onCheckTagOperatorResult(context, message);
                break;
            case OPERATION_ALIAS:
                onAliasOperatorResult(context, message);
                break;
            case OPERATION_MOBILE_NUMBER:
                onMobileNumberOperatorResult(context, message);
                break;
            default:
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
