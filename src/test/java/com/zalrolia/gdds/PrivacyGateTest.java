package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PrivacyGateTest extends GameTestBase {

    @Test
    public void firstLaunchShowsTheAgreementDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议及隐私保护指引", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_dialog_ok)).getText().toString());
        assertEquals("拒绝", ((TextView) dialog.findViewById(R.id.tv_dialog_no)).getText().toString());
    }
}
