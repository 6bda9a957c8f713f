/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): a reward video that plays for
 * PLAY_MILLIS to its end and is then closed. showing is the ad on screen, if any.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTRewardVideoAd {
    public static final long PLAY_MILLIS = 15000;
    public static TTRewardVideoAd showing;
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public RewardAdInteractionListener getRewardAdInteractionListener() {
        return listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        // The activity and scene are ignored and nothing appears on screen, unlike the real SDK,
        // which opens its own full-screen player.
        Log.i("TTRewardVideoAd", "show " + slot.codeId + " for " + slot.userId + " in " + sceneName);
        showing = this;
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
            showing = null;
            listener.onAdClose();
        }, PLAY_MILLIS);
    }
}
