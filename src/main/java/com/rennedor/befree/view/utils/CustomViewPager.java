/*
 * Makes a pager whose own touch handling can be switched off as a whole. While switched off it
 * neither intercepts nor handles touches, so children get every gesture.
 */
package com.rennedor.befree.view.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so a row in one of its pages can take a horizontal
 * swipe. setCurrentItem still works while swiping is off.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Starts on, so the pager pages normally until a caller turns swiping off.
     */
    private boolean swipingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets a child, such as a row under a swipe listener, keep a
        // horizontal drag the pager would otherwise take.
        return swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While off, even touches that reach the pager directly are not consumed.
        return swipingEnabled && super.onTouchEvent(event);
    }

    public void setSwipingEnabled(boolean swipingEnabled) {
        this.swipingEnabled = swipingEnabled;
    }

    public boolean isSwipingEnabled() {
        return swipingEnabled;
    }
}
