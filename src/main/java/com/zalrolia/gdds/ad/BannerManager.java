/*
 * Loads one express banner ad through the ad SDK and adds its rendered view to the main activity's
 * root FrameLayout, scaled to the visible window width. showBanner sets the show flag, counts a
 * reference and requests an ad. The load callback swaps in the new ad, binds the render listener
 * and renders it, and the render-success callback places the view. closeBanner decrements the
 * count and tears down the view and ad only once no references remain. All state is static and
 * shared across calls, with a single field each for the banner view and the ad.
 */
package com.zalrolia.gdds.ad;

import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalrolia.gdds.MainActivity;

import java.util.List;

public class BannerManager {
    private static final String TAG = "BannerManager";

    /**
     * Set by showBanner and cleared by closeBanner once references reach zero, so a render that
     * completes after the close is not added to the screen.
     */
    private static boolean isShowBanner;

    private static FrameLayout bannerContainer;

    private static View bannerView;

    private static TTNativeExpressAd mTTAd;

    /**
     * Counts outstanding showBanner calls: two shows then one close leave it at 1, and the banner
     * stays.
     */
    private static int bannerRef = 0;

    /**
     * 加载banner广告
     */
    public static void showBanner(String slotId, final int position, int expressW, int expressH) {
        isShowBanner = true;
        // Fetched lazily, so MainActivity.instance and its nativeAndroid must already exist when
        // the first banner is shown.
        if (bannerContainer == null) {
            bannerContainer = MainActivity.instance.nativeAndroid.getRootFrameLayout();
        }

        // Incremented before the request, even if the load later fails, so each showBanner needs a
        // matching closeBanner to bring the count back down.
        bannerRef ++;
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize(expressW, expressH) //期望模板广告view的size
                .build();
        //请求广告，对请求回调的广告作渲染展示
        MainActivity.mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load clears any banner already on screen and destroys its ad, but
                // leaves bannerRef and isShowBanner unchanged.
                Log.e(TAG, "load error : " + code + ", " + message);
                if (bannerView != null) {
                    bannerContainer.removeView(bannerView);
                    bannerView = null;
                }
                if (mTTAd != null) {
                    mTTAd.destroy();
                    mTTAd = null;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.e(TAG, "onNativeExpressAdLoad ");
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // An ad from an earlier call is released before it is replaced.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                // Only the first ad is used, and it is set to rotate every 30 seconds (30 * 1000
                // ms).
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd, position);
                // The render result arrives in the listener bound just above, which is why binding
                // comes before render.
                mTTAd.render();
            }
        });
    }

    private static void bindAdListener(TTNativeExpressAd ad, final int position) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.e(TAG, "点击广告");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.e(TAG, "显示广告");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, "渲染失败");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e(TAG, "渲染成功");
                // Skips placement when closeBanner ran while rendering was still in progress.
                if (!isShowBanner) {
                    return;
                }
                // Removing the previous view first keeps a single banner in the container when
                // showBanner is called again.
                if (bannerView != null) {
                    bannerContainer.removeView(bannerView);
                    bannerView = null;
                }
                bannerView = view;
                FrameLayout.LayoutParams params;
                Rect outRect = new Rect();
                MainActivity.instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                // 按屏幕宽度等比缩放广告高度
                params = new FrameLayout.LayoutParams(outRect.width(), (int) ((double) height / width * outRect.width()));
                // Position 1 places the banner at the top, 2 in the center, and any other value at
                // the bottom.
                if (position == 1) {
                    params.gravity = Gravity.TOP;
                } else if (position == 2) {
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = Gravity.BOTTOM;
                }
                bannerView.setLayoutParams(params);
                bannerContainer.addView(bannerView);
                // adShow
                TTAdManagerHolder.adShow("banner", "", "", null);
            }
        });
    }

    /**
     * 关闭banner广告
     */
    public static void closeBanner() {

        bannerRef --;
        // With other showBanner calls still outstanding, the banner is left in place.
        if (bannerRef > 0) {
            return;
        }

        isShowBanner = false;
        if (bannerContainer == null) {
            bannerContainer = MainActivity.instance.nativeAndroid.getRootFrameLayout();
        }
        // The show-end event is reported only when a view was actually on screen, not when the ad
        // never rendered.
        if (bannerView != null) {
            bannerContainer.removeView(bannerView);
            bannerView = null;

            // adShowEnd
            TTAdManagerHolder.adShowEnd("banner", "", "", "success", null);
        }
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }

}
