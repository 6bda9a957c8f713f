/*
 * Receives the outcome of JPush tag, tag-check, alias and mobile-number operations and reports
 * each one to Logcat and standard output. One lazily created instance is shared through
 * getInstance. Each result handler first calls init with the context it was given, so the helper
 * keeps the application context rather than the caller's. Every handler branches only on the
 * message's error code: zero logs success with the operation's sequence number, and any other
 * value logs a failure message carrying that code.
 */
package com.zalrolia.gdds.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 处理推送Tag/Alias的对象
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JIGUANG-TagAliasHelper";

    /**
     * Shared instance, created on the first getInstance call and then returned to every later
     * caller.
     */
    private static TagAliasOperatorHelper mInstance;
    /**
     * Application context saved by init; a null argument to init leaves the earlier value in
     * place.
     */
    private Context context;

    private TagAliasOperatorHelper() {

    }

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            // The second null check inside the class lock stops a thread that was waiting for the
            // lock from creating a second instance after another thread has already made one.
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context){
        if(context!=null) {
            // Stores getApplicationContext() so the helper holds the process-wide context instead
            // of the receiver or activity context passed in.
            this.context = context.getApplicationContext();
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
        Log.i(TAG, "tags size:" + jPushMessage.getTags().size());
        init(context);
        // tag设置结果
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - modify tag Success,sequence:" + sequence);
            System.out.println("modify success");
        } else {
            String logs = "Failed to modify tags";
            // Only error code 6018 gets the extra hint appended; any other nonzero code is logged
            // with its number alone, e.g. code 6018 yields "Failed to modify tags, tags is exceed
            // limit need to clean, errorCode:6018".
            if(jPushMessage.getErrorCode() == 6018){
                logs += ", tags is exceed limit need to clean";
            }
            logs += ", errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
            System.out.println(logs);
        }
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage){
        Log.i(TAG, "action - onCheckTagOperatorResult, sequence:" + jPushMessage.getSequence()+",checktag:"+jPushMessage.getCheckTag());
        init(context);
        if (jPushMessage.getErrorCode() == 0){
            // Logs the checked tag together with the bind state returned in the message.
            Log.i(TAG, "modify tag " + jPushMessage.getCheckTag() + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
            System.out.println("modify success");
        } else {
            String logs = "Failed to modify tags"
                    + ", errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
            System.out.println(logs);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - modify alias Success,sequence:" + sequence);
            System.out.println("modify success");
        } else {
            // Same failure format as the tag handlers, e.g. code 6002 logs "Failed to modify
            // alias, errorCode:6002".
            String logs = "Failed to modify alias" + ", errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
            System.out.println(logs);
        }
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        int sequence = jPushMessage.getSequence();
        Log.i(TAG, "action - onMobileNumberOperatorResult, sequence:" + sequence + ",mobileNumber:" + jPushMessage.getMobileNumber());
        init(context);
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "action - set mobile number Success,sequence:" + sequence);
            System.out.println("modify success");
        } else {
            String logs = "Failed to set mobile number" + ", errorCode:" + jPushMessage.getErrorCode();
            Log.e(TAG, logs);
            System.out.println(logs);
        }
    }
}
