/*
 * Makes an editable field that runs the shared text fitting again whenever its text or size
 * changes, capped at the size its layout first gave it.
 */
package com.rennedor.befree.view.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that shrinks its text to fit, with the same fitting as AutoResizeTextView.
 */
public class AutoResizeEditText extends EditText {
    /**
     * Set after the superclass constructor has applied the layout attributes, so this holds the
     * layout's size in pixels. Any onTextChanged call made inside that constructor still sees 0
     * here, and fitText ignores it.
     */
    private final float maxTextSize = getTextSize();

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Runs on every edit, so deleting text lets the size grow back up to the cap.
        AutoResizeTextView.fitText(this, maxTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AutoResizeTextView.fitText(this, maxTextSize);
    }
}
