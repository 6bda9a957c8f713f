/*
 * Stand-in for ByteDance's HumeSDK (analytics, not rebuilt here): the channel is the comment that
 * the installed package's zip carries, empty where it carries none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns fixed text, whereas HumeSDK gives its version here.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
