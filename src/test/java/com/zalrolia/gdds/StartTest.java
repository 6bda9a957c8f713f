/*
 * Launches PrivacyActivity, walks the dialog's view tree to print each visible text view, then
 * checks the dialog's title, message and button texts.
 */
package com.zalrolia.gdds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher intent, as a phone does, and prints what the first screen
 * shows: mvn -q test -Dtest=StartTest
 */
public class StartTest extends GameTestBase {

    /**
     * Walks the tree depth first. A visible TextView prints one line with its resource entry name
     * in brackets, then its text; for example, the OK button prints as "  [tv_dialog_ok] 同意". A
     * TextView that is not visible is skipped, and any other ViewGroup is descended into child by
     * child.
     */
    private void print(View view, StringBuilder screen) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            screen.append("  [").append(app.getResources().getResourceEntryName(view.getId())).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    @Test
    public void launcherIntentShowsTheAgreementDialog() {
        PrivacyActivity privacy = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder screen = new StringBuilder(privacy.getClass().getSimpleName() + " shows a dialog:\n");
        // The decor view is the root of the dialog's window, so the walk covers the whole dialog
        // and not only its content layout.
        print(dialog.getWindow().getDecorView(), screen);
        System.out.println(screen);

        assertTrue(dialog.isShowing());
        // These texts must match exactly, so changing the dialog's string resources breaks this
        // test.
        assertEquals("用户协议及隐私保护指引", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString().contains("《用户协议》"));
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_dialog_ok)).getText().toString());
        assertEquals("拒绝", ((TextView) dialog.findViewById(R.id.tv_dialog_no)).getText().toString());
    }
}
