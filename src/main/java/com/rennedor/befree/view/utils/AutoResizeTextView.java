/*
 * Makes a text view that picks the largest text size that still fits. Each text or size change
 * runs fitText, which lays the text out at trial sizes through fits() and binary-searches between
 * 1 px and the size captured at construction. fitText is package-visible so the editable variant
 * can share it.
 */
package com.rennedor.befree.view.utils;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until the whole text fits in the view, never above the text
 * size that the layout gives it.
 */
public class AutoResizeTextView extends TextView {
    /**
     * Set once the superclass constructor returns, so this is the layout's size in pixels. Calls
     * made before that see 0, which fitText treats as nothing to do.
     */
    private final float maxTextSize = getTextSize();

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(this, maxTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(this, maxTextSize);
    }

    /**
     * Sets the largest text size, up to maxTextSize, at which the view's text fits its width and
     * height. Does nothing before the view has a size.
     */
    static void fitText(TextView view, float maxTextSize) {
        // Compound padding also covers any compound drawables, so this is the width the text
        // itself can wrap in.
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        int height = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        // Before the first layout the view is 0×0, and with no room there is nothing to search, so
        // the current size is left alone.
        if (width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        float low = 1;
        float high = maxTextSize;
        // Text that already fits at full size keeps exactly maxTextSize. Without this check the
        // search would settle up to 0.5 px below it.
        if (fits(view, maxTextSize, width, height)) {
            low = maxTextSize;
        }
        // Invariant: low fits, or is the 1 px floor; high does not fit, or is the cap. For
        // example, with a cap of 48 and text that fits up to 30, the midpoints go 24.5, 36.25,
        // 30.4, 27.4 and onward until the gap is 0.5 px or less. Low then ends just under 30.
        while (high - low > 0.5f) {
            float size = (low + high) / 2;
            if (fits(view, size, width, height)) {
                low = size;
            } else {
                high = size;
            }
        }
        // The size is in pixels, like getTextSize, hence COMPLEX_UNIT_PX. Skipping an unchanged
        // size avoids setting it and laying the view out again for nothing.
        if (low != view.getTextSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        }
    }

    private static boolean fits(TextView view, float size, int width, int height) {
        // Works on a copy, so trial sizes never touch the paint the view draws with.
        TextPaint paint = new TextPaint(view.getPaint());
        paint.setTextSize(size);
        CharSequence text = view.getText();
        // Wraps the text at the given width with the view's own line spacing and font padding, so
        // the measured height matches what the view would draw.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .build();
        // Only height is compared. Width is already enforced by wrapping.
        return layout.getHeight() <= height;
    }
}
