/*
 * Builds a modal, untitled dialog from the dialog_agreement layout. It shows a title, a message
 * that may end with a tip, and an OK/No pair of buttons. The constructor fills in the texts.
 * setBtName and setOnClickListener return the dialog, so calls can be chained before show. The
 * message view routes touches to its clickable spans, which lets links inside the agreement text
 * work while the buttons decide the outcome.
 */
package com.zalrolia.gdds.dlg;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrolia.gdds.R;

/**
 * The agreement dialog: a title, a message whose spans are clickable, and two buttons that both
 * go to one listener, told apart by their ids (tv_dialog_ok, tv_dialog_no).
 */
public class AgreementDialog extends Dialog {
    private final TextView okView;
    private final TextView noView;

    /**
     * tip, when not null, is added after the message.
     */
    public AgreementDialog(Context context, CharSequence message, CharSequence tip, String title) {
        super(context);
        // The window feature has to be requested before setContentView; Android rejects a feature
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        // Back and outside touches do nothing, so the dialog only closes through one of the two
        // buttons.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        TextView messageView = findViewById(R.id.tv_dialog_msg);
        messageView.setText(message);
        if (tip != null) {
            messageView.append(tip);
        }
        // Without a movement method, ClickableSpan instances in the message would draw but never
        // receive taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        okView = findViewById(R.id.tv_dialog_ok);
        noView = findViewById(R.id.tv_dialog_no);
    }

    public AgreementDialog setBtName(String ok, String no) {
        okView.setText(ok);
        noView.setText(no);
        return this;
    }

    /**
     * Either button closes the dialog, then calls listener with its own view.
     */
    public AgreementDialog setOnClickListener(final View.OnClickListener listener) {
        // The dialog is already dismissed when the listener runs, so the listener can open another
        // screen or dialog without this one staying on top.
        View.OnClickListener onClick = view -> {
            dismiss();
            listener.onClick(view);
        };
        okView.setOnClickListener(onClick);
        noView.setOnClickListener(onClick);
        return this;
    }
}
