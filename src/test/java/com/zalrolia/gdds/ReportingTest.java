/*
 * Checks the reporting calls after each test has run startGame and sdkInit. Install parameters
 * come from the data set on OpenInstall, accountRegister is reported with no reply, and
 * uploadEvent forwards the event name and params to AppLog.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fm.openinstall.OpenInstall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ReportingTest extends GameTestBase {

    @Before
    public void startGameAndSdks() {
        startGame();
        call("sdkInit", "");
    }

    @Test
    public void installParamsComeFromOpenInstall() {
        OpenInstall.setInstallData("channel-7", "{\"inviter\":\"u1\"}");
        call("getInstallParams", "");
        // bindData carries the install data as a string, so its JSON arrives escaped inside the
        // reply, not nested.
        assertEquals("{\"channelCode\":\"channel-7\",\"bindData\":\"{\\\"inviter\\\":\\\"u1\\\"}\"}", reply("getInstallParams"));
    }

    @Test
    public void accountRegisterIsReportedWithoutReply() {
        call("accountRegister", "{}");
        assertTrue(logged("OpenInstall", "reportRegister"));
        assertNull(reply("accountRegister"));
    }

    @Test
    public void uploadEventGoesToAppLogAndMalformedJsonIsOnlyLogged() {
        call("uploadEvent", "{\"event\":\"purchase\",\"params\":{\"amount\":6}}");
        assertTrue(logged("AppLog", "event purchase {\"amount\":6}"));

        int events = ShadowLog.getLogsForTag("AppLog").size();
        call("uploadEvent", "{\"event\":");
        // An unchanged AppLog count shows the truncated JSON produced no event. The activity still
        // running shows the parse failure did not end the game.
        assertEquals(events, ShadowLog.getLogsForTag("AppLog").size());
        assertFalse(main.isFinishing());
    }
}
