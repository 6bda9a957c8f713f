/*
 * Drives WeChat login, login expiry, logout and sharing through the game calls, against the
 * stubbed Platform. That Platform decides from two things: whether the com.tencent.mm package is
 * installed, and a static consent account. installWechat registers the package and consent hands
 * over the account the next login receives. noConsentYet clears that static account before every
 * test, since it would otherwise carry over from an earlier test.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import cn.sharesdk.framework.Platform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

public class WechatTest extends GameTestBase {

    @Before
    public void noConsentYet() {
        Platform.setConsentAccount(null);
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private static void consent() {
        HashMap<String, Object> account = new HashMap<>();
        account.put("userId", "openid-1");
        account.put("userName", "Li Lei");
        account.put("userIcon", "http://localhost/icon.png");
        account.put("userGender", "m");
        account.put("unionid", "union-1");
        Platform.setConsentAccount(account);
    }

    @Test
    public void withoutWechatLoginFailsAndLoginIsExpired() {
        startGame();
        call("gameLogin", "");
        // With no WeChat package, showUser reports an error and the reply is code 1003. With no
        // stored profile, isLoginExpire reports true.
        assertEquals("{\"code\":1003}", reply("gameLogin"));
        call("isLoginExpire", "");
        assertEquals("{\"isExpire\":true}", reply("isLoginExpire"));
    }

    @Test
    public void loginAuthorisesThenUsesTheStoredProfileUntilLogout() throws Exception {
        installWechat();
        startGame();
        consent();
        call("gameLogin", "");
        // The first login gets the full consent account through onComplete, including unionid,
        // which the reply names unionId.
        JSONObject fresh = new JSONObject(reply("gameLogin"));
        assertEquals("openid-1", fresh.getString("userId"));
        assertEquals("Li Lei", fresh.getString("userName"));
        assertEquals("http://localhost/icon.png", fresh.getString("userIcon"));
        assertEquals("m", fresh.getString("userGender"));
        assertEquals("union-1", fresh.getString("unionId"));
        call("isLoginExpire", "");
        assertEquals("{\"isExpire\":false}", reply("isLoginExpire"));

        // With consent withdrawn, showUser would cancel, so a reply that still carries openid-1
        // must come from the profile stored in preferences.
        Platform.setConsentAccount(null);
        call("gameLogin", "");
        JSONObject stored = new JSONObject(reply("gameLogin"));
        assertEquals("openid-1", stored.getString("userId"));
        // Only userId, userName, userIcon and userGender are stored, so a reply built from the
        // stored profile has no unionId.
        assertFalse(stored.has("unionId"));

        call("logout", "");
        assertEquals("", reply("logout"));
        call("isLoginExpire", "");
        assertEquals("{\"isExpire\":true}", reply("isLoginExpire"));
        call("gameLogin", "");
        // Logout cleared the stored profile and consent is still null, so showUser cancels, and a
        // cancel replies with code 1002.
        assertEquals("{\"code\":1002}", reply("gameLogin"));
    }

    private static String pngBase64() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives real image bytes for the share path to decode.
        // NO_WRAP keeps the Base64 free of line breaks.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void shareSendsTheImageToAFriendOrMoments() throws Exception {
        installWechat();
        startGame();
        // Type 1 sends a data-URL image. The second call below sends type 2 with bare Base64, so
        // both image forms must be accepted.
        JSONObject request = new JSONObject().put("type", 1).put("img", "data:image/png;base64," + pngBase64())
                .put("title", "Join me").put("text", "Play now");
        call("share", request.toString());
        assertEquals("{}", reply("share"));
        // Platform starts ShareImgUI only for the Wechat platform and ShareToTimeLineUI for any
        // other, so the class name shows which platform the type chose.
        Intent toFriend = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toFriend.getComponent().getClassName());
        assertEquals("Join me", toFriend.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Play now", toFriend.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = toFriend.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image travels as a file URI, so a non-empty file shows the decoded image was written
        // to disk before sharing.
        assertTrue(new File(image.getPath()).length() > 0);

        call("share", request.put("type", 2).put("img", pngBase64()).toString());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableImageIsNotShared() throws Exception {
        installWechat();
        startGame();
        // Valid Base64 of plain text decodes to bytes but not to an image. The failure therefore
        // comes from image decoding, and the reply is code 1004.
        String notAnImage = Base64.encodeToString("not an image".getBytes("UTF-8"), Base64.NO_WRAP);
        call("share", new JSONObject().put("type", 1).put("img", notAnImage).put("title", "t").put("text", "x").toString());
        assertEquals("{\"code\":1004}", reply("share"));
    }
}
