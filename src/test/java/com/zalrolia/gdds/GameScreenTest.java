/*
 * Covers the game screen from launch onwards. It checks the view and config set at start, the
 * failure toasts and the once-a-day notification prompt. It also covers the storage-permission
 * gate on later launches, and lifecycle, key and touch forwarding, language switching and the
 * engine's echo and logging interfaces. Most tests start with startGame; the relaunch tests use
 * launch again and open MainActivity with the intent that PrivacyActivity starts.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalrolia.gdds.jpush.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

public class GameScreenTest extends GameTestBase {

    private ViewGroup content() {
        return main.findViewById(android.R.id.content);
    }

    @Test
    public void gameStartShowsTheGameViewAndStartsPush() {
        startGame();
        // The game's root layout becomes the first child of the content view.
        assertSame(main.nativeAndroid.getRootFrameLayout(), content().getChildAt(0));
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("/sdcard/hygame/gdds/1.0.0/", main.nativeAndroid.config.preloadPath);
        // The game's own folder sits under the version folder, and its path begins with
        // http/localhost.
        assertTrue(MainActivity.GamePreloadPath.startsWith(main.nativeAndroid.config.preloadPath + "http/localhost"));
        assertTrue(main.nativeAndroid.config.disableNativeRender);
        // The push service is started along with the game.
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        // Notifications are enabled by default here, so no prompt is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutOpenGlEs2OnlyTheToastShows() {
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x10001 is 1.1, below
        // the 2.0 the game requires.
        info.reqGlEsVersion = 0x10001;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        startGame();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, content().getChildCount());
        call("sendToNative", "hi");
        // No game view is added, and a message to the engine gets no echo back.
        assertNull(reply("sendToJS"));
    }

    /** A game screen whose settings file can't be read, so its game URL is missing. */
    public static class NoSettingsActivity extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // The system's assets lack the app's settings file, so native initialisation fails.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void initializeFailureShowsTheToast() {
        main = Robolectric.buildActivity(NoSettingsActivity.class).setup().get();
        assertEquals("Initialize native failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void notificationPromptShowsAtMostOnceADay() {
        // Notifications turned off makes the prompt appear on the first game start.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        startGame();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getText(R.string.key_10008).toString(), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Clears the recorded dialogs so the next check only sees a prompt raised by the relaunch.
        ShadowAlertDialog.reset();
        // A second launch on the same day opens MainActivity directly, and the prompt stays
        // hidden.
        openMain(shadowOf(launch()).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 25 hours is 90,000,000 ms, over one day, so the next launch shows the prompt again.
        // commit writes synchronously, so the launch reads the new value.
        app.getSharedPreferences("gdds", Context.MODE_PRIVATE).edit()
                .putLong("lastGetNotify", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        openMain(shadowOf(launch()).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void storageGateShowsTheGameOnlyWhenGranted() {
        startGame();
        // A later launch, after the agreement, goes through the storage gate instead of the
        // agreement dialog.
        Intent again = shadowOf(launch()).getNextStartedActivity();
        assertTrue(new File(MainActivity.GamePreloadPath).mkdirs());
        String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

        openMain(again);
        // The game view is withheld until the storage request has been answered.
        assertEquals(0, content().getChildCount());
        shadowOf(app).grantPermissions(storage);
        answer(main, true, storage);
        assertSame(main.nativeAndroid.getRootFrameLayout(), content().getChildAt(0));

        shadowOf(app).denyPermissions(storage);
        openMain(again);
        // A denial finishes the screen without ever adding the game view.
        answer(main, false, storage);
        assertTrue(main.isFinishing());
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void lifecycleBackAndTouchesReachTheEngineAndTrackers() {
        startGame();
        // Pause and resume reach both AppLog and the engine.
        mainController.pause();
        assertTrue(logged("AppLog", "onPause MainActivity"));
        assertTrue(logged("EgretNativeAndroid", "pause"));
        mainController.resume();
        assertTrue(logged("AppLog", "onResume MainActivity"));
        assertTrue(logged("EgretNativeAndroid", "resume"));

        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(logged("Tracker", "touch ACTION_DOWN"));

        // A full back press, down then up, asks the engine to exit and finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(logged("EgretNativeAndroid", "exitGame"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void changeAppLanguageSwitchesTheStrings() {
        startGame();
        main.changeAppLanguage(Locale.ENGLISH);
        String english = main.getText(R.string.key_10008).toString();
        assertTrue(english.startsWith("Notifications are off"));
        // Switching back to Chinese must change the same string away from the English text.
        main.changeAppLanguage(Locale.CHINA);
        assertNotEquals(english, main.getText(R.string.key_10008).toString());
        assertTrue(main.getText(R.string.key_10008).toString().startsWith("通知权限"));
    }

    @Test
    public void engineInterfacesEchoAndLog() {
        startGame();
        call("sendToNative", "hi");
        assertEquals("Get message: hi", reply("sendToJS"));
        // The "@" interfaces are only logged; even an error report must not close the game.
        call("@onState", "loaded");
        call("@onError", "boom");
        call("@onJSError", "bad js");
        assertTrue(logged("MainActivity", "Get @onState: loaded"));
        assertTrue(logged("MainActivity", "Get @onError: boom"));
        assertTrue(logged("MainActivity", "Get @onJSError: bad js"));
        assertFalse(main.isFinishing());
    }
}
