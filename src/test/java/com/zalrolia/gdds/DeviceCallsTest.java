/*
 * Checks the device-facing game calls by sending each one through the game bridge and reading the
 * reply. The calls covered are logging, network state, clipboard, APK update, hot-update download
 * and the storage permission. The hot-update tests serve files from a local HTTP server. They poll
 * with real sleeps, because the download runs off the main thread while its replies are posted
 * back to the looper.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DeviceCallsTest extends GameTestBase {
    /**
     * The two storage permissions that getPermission asks for; they are granted or answered
     * together.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Test
    public void testLogSamePrintsItsMessage() {
        startGame();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer, and the finally block puts it back, so a failed call
        // cannot leave later tests printing into the buffer.
        System.setOut(new PrintStream(printed));
        try {
            call("testLogSame", "hello from the game");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("hello from the game"));
    }

    @Test
    public void isNetworkConnectedFollowsTheDevice() {
        startGame();
        call("isNetworkConnected", "");
        assertEquals("{\"isNetWork\":true}", reply("isNetworkConnected"));
        // With no active network info, the reply flips to false, matching the null check in
        // Utils.isNetworkConnected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        call("isNetworkConnected", "");
        assertEquals("{\"isNetWork\":false}", reply("isNetworkConnected"));
    }

    @Test
    public void setClipboardDataPutsTheText() {
        startGame();
        call("setClipboardData", "{\"text\":\"invite-code-9\"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code-9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void updateApkOpensTheBrowserForTypeOne() {
        startGame();
        call("updateApk", "{\"type\":1,\"value\":\"http://localhost/game.apk\"}");
        // Type 1 replies with an empty message and starts a VIEW intent for the value. Type 2
        // still replies but starts nothing, and JSON that fails to parse gets no reply at all, so
        // the count stays at 2.
        assertEquals("", reply("updateApk"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/game.apk", browser.getDataString());

        call("updateApk", "{\"type\":2,\"value\":\"http://localhost/game.apk\"}");
        assertEquals(2, count("updateApk"));
        assertNull(shadowOf(main).getNextStartedActivity());
        call("updateApk", "{\"type\":");
        assertEquals(2, count("updateApk"));
    }

    @Test
    public void hotUpdateFileDownloadsIntoThePreloadFolder() throws Exception {
        // 64 KiB of bytes 0..255 repeating, because the cast keeps only the low 8 bits, so a
        // misplaced chunk would show up in the byte comparison.
        byte[] body = new byte[64 * 1024];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/a.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            startGame();
            // OkDownload's provider, which a device creates at start.
            app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.liulishuo.okdownload").close();
            File target = new File(MainActivity.GamePreloadPath + "res/v2/a.bin");
            // Registers block counts for the preload folder, so a StatFs query on it sees free
            // space instead of an unknown path.
            ShadowStatFs.registerStats(new File(MainActivity.GamePreloadPath), 100000, 100000, 100000);
            String src = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/a.bin";
            call("hotUpdateFile", new JSONObject().put("src", src).put("dst", "res/v2/a.bin").toString());
            long deadline = System.currentTimeMillis() + 20000;
            // Waits for a reply containing "complete", up to 20 seconds. Each turn sleeps 20 ms
            // for the download thread, then idles the looper so the replies it posted are
            // delivered.
            while (count("hotUpdateFile") == 0 || !reply("hotUpdateFile").contains("complete")) {
                assertTrue("no complete reply in time", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
                idle();
            }
            // The message just before the final one must be a "running" progress reply, which
            // shows that progress is reported before completion.
            assertTrue(main.nativeAndroid.sentToGame.get(main.nativeAndroid.sentToGame.size() - 2)[1].contains("\"type\":\"running\""));
            // total must equal the 65536 bytes served, and the file under dst must match them byte
            // for byte.
            assertEquals(body.length, new JSONObject(reply("hotUpdateFile")).getLong("total"));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void hotUpdateFileRepliesErrorWhenTheDownloadFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A 404 with no body; the download must end in a reply of type "error", not hang.
        server.createContext("/", exchange -> exchange.sendResponseHeaders(404, -1));
        server.start();
        try {
            startGame();
            app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.liulishuo.okdownload").close();
            String src = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/missing.bin";
            call("hotUpdateFile", new JSONObject().put("src", src).put("dst", "res/missing.bin").toString());
            long deadline = System.currentTimeMillis() + 20000;
            while (count("hotUpdateFile") == 0) {
                assertTrue("no reply in time", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
                idle();
            }
            assertEquals("error", new JSONObject(reply("hotUpdateFile")).getString("type"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void hotUpdateFileRefusesADstOutsideThePreloadFolder() throws Exception {
        startGame();
        File outside = new File(MainActivity.GamePreloadPath + "../escaped/x");
        // The dst "../escaped/x" resolves outside the preload folder. The call must not create
        // that folder, and it sends no reply. Port 9 is never contacted, because the call stops
        // first.
        call("hotUpdateFile", new JSONObject().put("src", "http://127.0.0.1:9/x").put("dst", "../escaped/x").toString());
        assertFalse(outside.getParentFile().exists());
        assertNull(reply("hotUpdateFile"));
    }

    @Test
    public void getPermissionRepliesGrantedAndMakesTheFolder() {
        startGame();
        shadowOf(app).grantPermissions(STORAGE);
        call("getPermission", "");
        // With both permissions already granted, the reply is an empty object and the preload
        // folder is created.
        assertEquals("{}", reply("getPermission"));
        assertTrue(new File(MainActivity.GamePreloadPath).isDirectory());
    }

    @Test
    public void getPermissionDeniedRepliesTheCode() {
        startGame();
        call("getPermission", "");
        // Answering the XXPermissions request with a denial produces code 1008.
        answer(main, false, STORAGE);
        assertEquals("{\"code\":1008}", reply("getPermission"));
    }
}
