/*
 * Renders a clickable span in one of two colour sets, chosen by a pressed flag. Some other code
 * calls setPressed as the touch goes down and up. The next redraw then calls updateDrawState,
 * which reads the flag. Clicks reach subclasses only through onSpanClick.
 */
package com.zalrolia.gdds.dlg;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its normal or pressed text and background colours.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    /**
     * Only setPressed changes this flag; the colours switch on the next text redraw, not at the
     * moment it is set.
     */
    private boolean pressed;
    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBackgroundColor;
    private final int pressedBackgroundColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        // Turns off the underline that ClickableSpan draws by default, so colour alone marks the
        // span.
        ds.setUnderlineText(false);
    }
}
