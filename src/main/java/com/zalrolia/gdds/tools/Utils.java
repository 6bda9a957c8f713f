/*
 * Static device helpers for the game bridge: build flags, version, asset config, folder deletion,
 * network state, clipboard and browser launch. Almost all of them are independent. The exception
 * is image sharing. base64ToImage writes the image and remembers its path in shareImagePath, and
 * shareToFriend and shareToMoments send whatever path is remembered. For that reason a share has
 * to follow a successful base64ToImage.
 */
package com.zalrolia.gdds.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalrolia.gdds.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {

    /**
     * The image that base64ToImage saved last; the share calls send it.
     */
    private static String shareImagePath;

    /**
     * 是否为调试包
     */
    public static boolean isApkInDebug(Context context) {
        // FLAG_DEBUGGABLE is set from the manifest's debuggable attribute, which debug builds turn
        // on.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The manifest's versionName, or an empty string when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads one key of assets/config.properties; null when the key or the file is missing.
     */
    public static String getConfigValue(Context context, String key) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream. If the file is missing, the exception is
        // printed and the Properties object stays empty, so every key then returns null.
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties.getProperty(key);
    }

    /**
     * 删除文件夹及其中所有文件
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // Children are deleted before the folder because File.delete does not remove a non-empty
        // directory. listFiles returns null for a plain file, so a file goes straight to delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDirWithFile(file);
            }
        }
        dir.delete();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static void setClipboardData(String data, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", data));
    }

    public static void downloadApkByBrowser(Context context, String url) {
        // Any app that handles ACTION_VIEW for the URL's scheme may open it; for an http link this
        // is normally a browser.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Decodes a base64 PNG or JPEG, with or without a "data:...;base64," prefix, and saves it as
     * the image to share. False when it is not a readable image.
     */
    public static boolean base64ToImage(String img) {
        try {
            // indexOf returns -1 when there is no comma, so substring(0) keeps the whole string.
            // For "data:image/png;base64,iVBO..." only "iVBO..." is decoded. Bad base64 makes
            // Base64.decode throw IllegalArgumentException.
            byte[] bytes = Base64.decode(img.substring(img.indexOf(',') + 1), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that do not form an image, which becomes the
            // false result.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                return false;
            }
            // The file name is fixed, so each call overwrites the previous share image. The image
            // is always saved as PNG even if the input was JPEG, and PNG ignores the quality value
            // 100.
            File file = new File(MainActivity.instance.getExternalFilesDir(null), "share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shareImagePath = file.getAbsolutePath();
            return true;
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void shareToFriend(String title, String text) {
        shareImage(Wechat.NAME, title, text);
    }

    public static void shareToMoments(String title, String text) {
        shareImage(WechatMoments.NAME, title, text);
    }

    private static void shareImage(String platformName, String title, String text) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setTitle(title);
        sp.setText(text);
        // The path comes from the last successful base64ToImage in this process.
        sp.setImagePath(shareImagePath);
        ShareSDK.getPlatform(platformName).share(sp);
    }
}
