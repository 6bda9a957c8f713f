/*
 * Stand-in for the Pangle ad SDK (an ad service, not rebuilt here): a banner that renders as a
 * placeholder of the accepted size, "AD" on a solid colour.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private int slideIntervalTime;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setSlideIntervalTime(int millis) {
        // Stored but never read, so the placeholder never slides, unlike the real SDK, which
        // rotates banner ads at this interval.
        slideIntervalTime = millis;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            TextView view = new TextView(context);
            view.setText("AD");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0xE6, 0x5C, 0x00));
            view.setGravity(Gravity.CENTER);
            listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(view, 1);
        });
    }

    public void destroy() {
        listener = null;
    }
}
