/*
 * Drives the ad flows as the game would and checks both the replies sent back to the game and the
 * AppLog events. Before each test, the BannerManager statics are cleared, the game is started and
 * "sdkInit" is sent, so the ad SDK is ready. A reward video runs in the activity that MainActivity
 * starts for a result; watch builds that activity from the recorded intent and lets it load.
 * Banners appear as the second child of the game's root layout, which banner reads.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalrolia.gdds.ad.BannerManager;
import com.zalrolia.gdds.ad.RewardVideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class AdTest extends GameTestBase {

    @Before
    public void startGameAndSdks() throws Exception {
        // The process starts anew for each test.
        setStatic(BannerManager.class, "bannerContainer", null);
        // A zero count means that the first showBannerAd in each test starts from no open banners.
        setStatic(BannerManager.class, "bannerRef", 0);
        setStatic(BannerManager.class, "bannerView", null);
        startGame();
        call("sdkInit", "");
    }

    @Test
    public void sdkInitRepliesOnceWhenTheAdSdkHasStartedThenAtOnce() {
        assertEquals(1, count("sdkInit"));
        assertNotNull(MainActivity.mTTAdNative);
        assertTrue(logged("MobSDK", "privacy policy granted: true"));
        assertTrue(logged("OpenInstall", "init com.zalrolia.gdds"));
        assertTrue(logged("AppLog", "init appId="));

        main.nativeAndroid.callFromGame("sdkInit", "");
        assertEquals(2, count("sdkInit"));
    }

    /** The game asks for a reward video; the activity it opens loads and shows it. */
    private RewardVideoActivity watch(String request) {
        call("watchRewardAd", request);
        // The intent is the one MainActivity started for a result; building the activity from it
        // replays what the system would launch.
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Lets the load and show callbacks posted to the main looper run before the test looks at
        // the ad.
        idle();
        return activity;
    }

    private static String rewardRequest() throws Exception {
        return new JSONObject().put("adCode", "reward-1").put("isExpress", true).put("isHorizontal", false)
                .put("tagId", "user-1").put("extra", "{}").toString();
    }

    @Test
    public void rewardVideoPlaysAndTheRewardIsVerified() throws Exception {
        RewardVideoActivity activity = watch(rewardRequest());
        assertTrue(logged("AppLog", "event ad_button_click"));
        assertTrue(logged("AppLog", "event ad_show"));
        // Moving the looper clock forward by PLAY_MILLIS lets the video run to its end, which
        // triggers reward verification and the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTRewardVideoAd.PLAY_MILLIS));
        assertEquals("{\"verify\":true,\"amount\":1,\"name\":\"reward\"}", reply("watchRewardAd"));
        assertTrue(logged("AppLog", "\"result\":\"success\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardVideoErrorsReplyWithTheirCodes() throws Exception {
        // A request carrying only adCode gets code 1005, and the activity finishes without showing
        // anything.
        RewardVideoActivity failed = watch("{\"adCode\":\"reward-1\"}");
        assertEquals("{\"code\":1005}", reply("watchRewardAd"));
        assertTrue(failed.isFinishing());

        watch(rewardRequest());
        // A skip from the showing ad's listener gives code 1007 and logs the result "skip"; an
        // error below gives 1006 and "fail".
        TTRewardVideoAd.showing.getRewardAdInteractionListener().onSkippedVideo();
        assertEquals("{\"code\":1007}", reply("watchRewardAd"));
        assertTrue(logged("AppLog", "\"result\":\"skip\""));

        RewardVideoActivity broken = watch(rewardRequest());
        TTRewardVideoAd.showing.getRewardAdInteractionListener().onVideoError();
        assertEquals("{\"code\":1006}", reply("watchRewardAd"));
        assertTrue(logged("AppLog", "\"result\":\"fail\""));
        assertTrue(broken.isFinishing());
    }

    private View banner() {
        FrameLayout root = main.nativeAndroid.getRootFrameLayout();
        // Child 0 is the game view, so a second child exists only while a banner is shown.
        return root.getChildCount() > 1 ? root.getChildAt(1) : null;
    }

    @Test
    public void bannerIsPlacedAtScreenWidthAndClosedWhenTheCountReachesZero() {
        // The banner fills the screen width and keeps the 600:90 ratio; on a 1080-pixel-wide
        // frame, the height is 1080 * 90 / 600 = 162. The key is spelled "postion", as the code
        // reads it; the value 1 places the banner at the top.
        call("showBannerAd", "{\"adCode\":\"banner-1\",\"postion\":1,\"width\":600,\"height\":90}");
        Rect frame = new Rect();
        main.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(frame.width(), params.width);
        assertEquals(frame.width() * 90 / 600, params.height);
        assertTrue(logged("AppLog", "event ad_show"));

        // A second show moves the existing banner to the bottom (postion 3) instead of adding a
        // view, yet it still counts as a second show.
        call("showBannerAd", "{\"adCode\":\"banner-1\",\"postion\":3,\"width\":600,\"height\":90}");
        assertEquals(2, main.nativeAndroid.getRootFrameLayout().getChildCount());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);

        // After two shows, the first close only lowers the count and the banner stays; the second
        // close removes it and logs ad_show_end.
        call("closeBannerAd", "");
        assertNotNull(banner());
        call("closeBannerAd", "");
        assertEquals(null, banner());
        assertTrue(logged("AppLog", "event ad_show_end"));
    }

    @Test
    public void failedBannerLoadRemovesTheShownBanner() {
        call("showBannerAd", "{\"adCode\":\"banner-1\",\"postion\":2,\"width\":600,\"height\":90}");
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        // A load that fails, here because of an empty adCode, also removes the banner already on
        // screen.
        call("showBannerAd", "{\"adCode\":\"\",\"postion\":2,\"width\":600,\"height\":90}");
        assertEquals(null, banner());
    }
}
