/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): a request with no code id fails,
 * any other loads one ad. Answers come on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_CODE_ID = -2;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private static boolean hasCodeId(AdSlot slot) {
        return slot.codeId != null && !slot.codeId.isEmpty();
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        handler.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(ERROR_CODE_ID, "code id is empty");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        handler.post(() -> {
            if (!hasCodeId(slot)) {
                listener.onError(ERROR_CODE_ID, "code id is empty");
                return;
            }
            // The stub always answers with exactly one ad and ignores the slot's adCount, while
            // the real Pangle SDK can return several banner ads, up to the count requested.
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new TTNativeExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
