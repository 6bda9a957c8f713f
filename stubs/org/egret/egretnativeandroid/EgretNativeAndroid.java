/*
 * Stand-in for the Egret native runtime (an engine, not rebuilt here). It draws no game: its root
 * layout holds a plain placeholder, and callFromGame plays the game's side of the JS bridge.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public String preloadPath;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    /**
     * None of these settings is read in this stub; the real runtime applies them when it starts
     * the game.
     */
    public final Config config = new Config();
    /** Every {name, message} that native sent to the game, oldest first. */
    public final List<String[]> sentToGame = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Activity activity;
    private FrameLayout rootLayout;
    private String gameUrl;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /** True when the device offers OpenGL ES 2.0 or later. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /** Fails for an empty or non-http(s) game URL. */
    public boolean initialize(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        // Nothing is loaded: the URL only labels the placeholder, while the real runtime runs the
        // game from it.
        gameUrl = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(activity);
            TextView placeholder = new TextView(activity);
            placeholder.setText("Egret game: " + gameUrl);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0x20, 0x40, 0x60));
            placeholder.setGravity(Gravity.CENTER);
            rootLayout.addView(placeholder, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return rootLayout;
    }

    public void pause() {
        // pause, resume and exitGame only log here, where the real runtime pauses, resumes and
        // ends the game.
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void exitGame() {
        Log.i(TAG, "exitGame");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to game " + name + ": " + message);
        sentToGame.add(new String[]{name, message});
    }

    /** The game's call of a registered interface. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            Log.e(TAG, "no external interface " + name);
            return;
        }
        nativeInterface.callback(message);
    }
}
