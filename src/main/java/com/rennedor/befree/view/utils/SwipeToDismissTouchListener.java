/*
 * Turns a list's touch stream into swipe-to-dismiss for one row picked beforehand through
 * setSelectedView. ACTION_DOWN records the start; moves past the touch slop start the swipe,
 * cancel the list's own gesture and slide the row; UP or CANCEL put the row back and report either
 * a dismissal or an exit. The listener keeps state across one gesture in tracking, swiping and
 * downX, and the selected row is cleared at its end, so each dismiss mode covers exactly one
 * gesture.
 */
package com.rennedor.befree.view.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * Lets the user swipe the selected row of a list sideways. Released a third of its width away the
 * row is dismissed; released short, or tapped, it is put back and dismiss mode ends. Either way the
 * row is then forgotten. While swiping is disabled, or no row is selected, touches go to the list.
 */
public class SwipeToDismissTouchListener implements View.OnTouchListener {
    /**
     * Exactly one of these runs when a tracked gesture ends. The position comes from the list's
     * getPositionForView for the selected row.
     */
    public interface OnDismissCallback {
        void onDismiss(AbsListView listView, int position);
        void onDismissModeExit(AbsListView listView, int position);
    }

    private final AbsListView listView;
    private final OnDismissCallback callback;
    /**
     * Distance in pixels a finger must travel before a move counts as a swipe and not a tap.
     */
    private final int touchSlop;
    private boolean swipeDisabled;
    private View selectedView;
    private boolean tracking;
    private boolean swiping;
    private float downX;

    public SwipeToDismissTouchListener(AbsListView listView, OnDismissCallback callback) {
        this.listView = listView;
        this.callback = callback;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        // The constructor registers itself, so building the listener is enough to attach it. This
        // replaces any touch listener the list had.
        listView.setOnTouchListener(this);
    }

    public void setSwipeDisabled(boolean swipeDisabled) {
        this.swipeDisabled = swipeDisabled;
    }

    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false hands the event to the list's normal handling.
        if (swipeDisabled || selectedView == null) {
            return false;
        }
        // Computed before the switch. On ACTION_DOWN it uses the old downX but is not read there.
        float deltaX = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                tracking = true;
                swiping = false;
                // Not consumed, so the list still sees the press and can still click, scroll or
                // long-press.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                if (!swiping && Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    // Once the finger passes the slop, the list's own gesture is ended so it makes
                    // no click or long-press from it.
                    cancelListTouch(event);
                }
                if (swiping) {
                    selectedView.setTranslationX(deltaX);
                }
                // Consuming moves only while swiping leaves small moves to the list.
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!tracking) {
                    return false;
                }
                if (!swiping) {
                    // A plain tap is cancelled for the list too, so tapping only leaves dismiss
                    // mode and never clicks the row.
                    cancelListTouch(event);
                }
                // The position is taken before clearing the row, and state is cleared before the
                // callbacks, so a callback may select a new row.
                View row = selectedView;
                int position = listView.getPositionForView(row);
                selectedView = null;
                tracking = false;
                row.setTranslationX(0);
                // Only a released swipe of more than a third of the row's width dismisses. For a
                // 900 px row that means more than 300 px. CANCEL always just exits.
                if (swiping && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(deltaX) > row.getWidth() / 3f) {
                    callback.onDismiss(listView, position);
                } else {
                    callback.onDismissModeExit(listView, position);
                }
                return true;
            default:
                return false;
        }
    }

    /** Ends the list's own handling of this gesture, so it makes no click or long-press of it. */
    private void cancelListTouch(MotionEvent event) {
        // Works on a copy so the event being handled keeps its own action. recycle returns the
        // copy to the event pool.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        listView.onTouchEvent(cancel);
        cancel.recycle();
    }
}
