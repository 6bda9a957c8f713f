/*
 * A single-use activity that loads one reward video ad using parameters from its launching Intent,
 * plays it as soon as it is cached, and reports outcomes to the JavaScript side through JSBridge
 * under the watchRewardAd function name. onCreate creates the ad native object, reads the extras,
 * logs a button-click event and then starts the load. The load listener stores the ad and binds
 * the interaction callbacks, and the cache callback shows it. The activity finishes itself on load
 * error, video error or close, so each instance handles one ad. Touch events are passed to the
 * app-log Tracker before normal dispatch.
 */
package com.zalrolia.gdds.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.bytedance.applog.tracker.Tracker;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.zalrolia.gdds.R;
import com.zalrolia.gdds.tools.JSBridge;

public class RewardVideoActivity extends Activity {
    private static final String TAG = "RewardVideoActivity";
    private boolean isExpress;
    private String adCode;
    /**
     * A boxed Boolean: if the Intent is null it stays null, and the unboxing in getExtraAndload
     * then throws NullPointerException.
     */
    private Boolean isHorizontal;
    private String tagId;
    private String extra;

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);

        //创建TTAdNative对象,用于调用广告请求接口
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //申请必要权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        // Created from the application context rather than the activity.
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());

        // Must run before getExtraAndload, because loadAd builds the request from the fields read
        // here.
        getExtraInfo();

        // adButtonClick
        TTAdManagerHolder.adButtonClick("reward", "", "", null);
        getExtraAndload();
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        adCode = intent.getStringExtra("adCode");
        isExpress = intent.getBooleanExtra("isExpress", false);
        isHorizontal = intent.getBooleanExtra("isHorizontal", false);
        tagId = intent.getStringExtra("tagId");
        extra = intent.getStringExtra("extra");
    }

    private void getExtraAndload() {
        // 2 横屏, 1 竖屏
        if (isHorizontal) {
            loadAd(2);
        } else {
            loadAd(1);
        }
    }

    private void playAd() {
        if (mttRewardVideoAd != null) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(RewardVideoActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Cleared after showing, so a second playAd call only logs instead of showing the same
            // ad again.
            mttRewardVideoAd = null;
        } else {
            Log.e(TAG, "请先加载广告");
        }
    }

    private void loadAd(int orientation) {
        AdSlot adSlot;
        // The express request asks for a 500x500 accepted view size and passes the Intent's extra
        // as media extra. The non-express request sends the fixed string "media_extra" instead.
        if (isExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adCode)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(tagId)
                    .setMediaExtra(extra)
                    .setOrientation(orientation)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(adCode)
                    .setSupportDeepLink(true)
                    .setUserID(tagId)
                    .setMediaExtra("media_extra")
                    .setOrientation(orientation)
                    .build();
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: " + code + ", " + message);
                JsonObject info = new JsonObject();
                // Error payloads carry only a code, which the JS side receives under the same
                // watchRewardAd name as the reward result.
                info.addProperty("code", JSBridge.ErrCode.load_reward_ad_error.value());
                JSBridge.nativeToJs(JSBridge.FuncName.watchRewardAd.toString(), info);
                finish();
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "onRewardVideoCached");
                // Relies on onRewardVideoAdLoad having already stored the ad. If it has not,
                // playAd only logs and nothing is shown.
                playAd();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "onRewardVideoAdLoad");
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.e(TAG, "rewardVideoAd show");

                        // adShow
                        TTAdManagerHolder.adShow("reward", "", "", null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.e(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e(TAG, "rewardVideoAd close");
                        // Closing ends the activity. Any reward result has already been sent
                        // separately by onRewardVerify.
                        finish();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "rewardVideoAd error");
                        JsonObject info = new JsonObject();
                        info.addProperty("code", JSBridge.ErrCode.watch_reward_ad_error.value());
                        JSBridge.nativeToJs(JSBridge.FuncName.watchRewardAd.toString(), info);
                        // finish only schedules the activity's end, so the show-end report below
                        // still runs.
                        finish();

                        // 激励视频播放异常
                        TTAdManagerHolder.adShowEnd("reward", "", "", "fail", null);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Log.e(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + "code: " + errorCode + "msg: " + errorMsg);
                        // Unlike the error paths, this payload carries verify, amount and name and
                        // no code. errorCode and errorMsg are only logged.
                        JsonObject info = new JsonObject();
                        info.addProperty("verify", rewardVerify);
                        info.addProperty("amount", rewardAmount);
                        info.addProperty("name", rewardName);
                        JSBridge.nativeToJs(JSBridge.FuncName.watchRewardAd.toString(), info);

                        // adShowEnd
                        if (rewardVerify) {
                            TTAdManagerHolder.adShowEnd("reward", "", "", "success", null);
                        } else {
                            TTAdManagerHolder.adShowEnd("reward", "", "", "fail", null);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "rewardVideoAd has onSkippedVideo");
                        // Skipping reports the skip code but does not finish the activity. It
                        // stays open until onAdClose.
                        JsonObject info = new JsonObject();
                        info.addProperty("code", JSBridge.ErrCode.skip_reward_ad.value());
                        JSBridge.nativeToJs(JSBridge.FuncName.watchRewardAd.toString(), info);

                        // 跳过激励视频
                        TTAdManagerHolder.adShowEnd("reward", "", "", "skip", null);
                    }

                });
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The Tracker sees every touch before the view hierarchy does, and the result returned is
        // still the normal dispatch result.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
