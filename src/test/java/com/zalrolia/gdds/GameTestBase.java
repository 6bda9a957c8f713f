/*
 * The shared harness for the game tests, built on Robolectric. Before each test, setUpDevice
 * clears the preload folder, reports an OpenGL ES 2.0 device and resets JSBridge's privacy flag.
 * After each test, the preload folder is removed again. A test calls startGame, which goes launch
 * → OK on the agreement dialog → openMain, and only then uses call. call sends a message through
 * nativeAndroid and idles. reply and count read nativeAndroid.sentToGame to see what native sent
 * back. answer plays the user's reply to a permission request, and logged searches ShadowLog.
 */
package com.zalrolia.gdds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalrolia.gdds.tools.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Starts the app as a phone does, from its launcher intent, and plays the game's calls through the
 * engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /** MainActivity's preload folder on the device. */
    protected static final File PRELOAD = new File("/sdcard/hygame/gdds/");
    protected Application app;
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.deleteDirWithFile(PRELOAD);
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the upper 16 bits, so 0x20000 is 2.0 and the game screen
        // starts normally; a test can override it before startGame.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // The process starts anew for each test.
        setStatic(com.zalrolia.gdds.tools.JSBridge.class, "initPrivacy", false);
    }

    @After
    public void removePreloadFolder() {
        Utils.deleteDirWithFile(PRELOAD);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // Reflection with setAccessible reaches private static fields, and the null receiver works
        // because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected PrivacyActivity launch() {
        // The launcher intent resolves to PrivacyActivity, so the flow is the same one a tap on
        // the app icon starts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    /** First launch, 同意, and the game screen that opens. */
    protected MainActivity startGame() {
        PrivacyActivity privacy = launch();
        // The latest dialog is the agreement dialog; tapping its OK view makes PrivacyActivity
        // start the game screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        return openMain(shadowOf(privacy).getNextStartedActivity());
    }

    protected MainActivity openMain(Intent intent) {
        // The controller is kept so that tests can drive pause and resume later.
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        return main;
    }

    /** The game calls a native interface. */
    protected void call(String name, String message) {
        main.nativeAndroid.callFromGame(name, message);
        // Idling delivers replies that the call posted to the main looper before the test reads
        // them.
        idle();
    }

    /** The last message native sent to the game under name, or null. */
    protected String reply(String name) {
        // Scans from the end so that the newest reply under name wins.
        for (int i = main.nativeAndroid.sentToGame.size() - 1; i >= 0; i--) {
            String[] sent = main.nativeAndroid.sentToGame.get(i);
            if (sent[0].equals(name)) {
                return sent[1];
            }
        }
        return null;
    }

    /** How many messages native sent to the game under name. */
    protected int count(String name) {
        int n = 0;
        for (String[] sent : main.nativeAndroid.sentToGame) {
            n += sent[0].equals(name) ? 1 : 0;
        }
        return n;
    }

    /** The user's answer to the runtime permissions that XXPermissions asked for. */
    protected static void answer(Activity activity, boolean granted, String... permissions) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Every permission gets the same result; the answer goes to the fragment that
        // XXPermissions added under its tag.
        activity.getFragmentManager().findFragmentByTag("XXPermissions").onRequestPermissionsResult(1025, permissions, results);
    }

    /** Whether a message was logged under tag that contains text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper; it does not advance the clock, unlike
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
