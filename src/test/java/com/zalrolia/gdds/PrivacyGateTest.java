/*
 * Tests the consent dialog that PrivacyActivity shows on first launch. Refusing finishes the
 * activity, starts nothing and stores no flag, so the next launch shows the dialog again. Agreeing
 * stores isFirstUse as false in the "gdds" preferences and starts MainActivity, and later launches
 * go straight there without a dialog. ShadowDialog keeps every dialog shown during one test, so
 * the dialog counts below include earlier launches in the same test.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zalrolia.gdds.tools.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyGateTest extends GameTestBase {

    private SharedPreferences preferences() {
        return app.getSharedPreferences("gdds", Context.MODE_PRIVATE);
    }

    @Test
    public void refusingClosesTheAppAndTheDialogComesBack() {
        PrivacyActivity privacy = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue(privacy.isFinishing());
        assertNull(shadowOf(privacy).getNextStartedActivity());
        // isFirstUse is absent, not false: refusal writes nothing, and that is why the second
        // launch shows the dialog again.
        assertFalse(preferences().contains("isFirstUse"));

        launch();
        // 2 means the first launch's dialog plus a new one from the second launch.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void agreeingOpensTheGameAndLaterLaunchesGoStraightThere() {
        PrivacyActivity privacy = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // The default is true, so false can only come from a value that agreeing stored.
        assertFalse(preferences().getBoolean("isFirstUse", true));
        assertTrue(privacy.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        PrivacyActivity later = launch();
        // Still 1, the first launch's dialog, so the later launch showed none and went on to
        // MainActivity.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheSettingsUrls() {
        PrivacyActivity privacy = launch();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
        Spanned text = (Spanned) message.getText();
        String[][] links = {{"《用户协议》", "yhxy"}, {"《隐私政策》", "yszc"}};
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            // Taking spans over the title's first character finds the one span covering it. The
            // end check below then requires that span to end exactly at the closing bracket.
            ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start + link[0].length(), text.getSpanEnd(spans[0]));
            spans[0].onClick(message);
            Intent opened = shadowOf(privacy).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // The expected URL is read with the same config key, so the test follows whatever the
            // config holds rather than fixed URLs.
            assertEquals(Utils.getConfigValue(app, link[1]), opened.getDataString());
        }
    }

    @Test
    public void appNameIsTheManifestLabel() {
        assertEquals("gdds", PrivacyActivity.getAppName(app));
    }
}
