/*
 * Helpers that drive the UI the way a finger would. They dispatch touches to the window's root
 * view, so normal touch dispatch and any gesture handling on the touched views run. They also
 * settle the main looper after each gesture or dialog answer, so posted work has run before a test
 * asserts.
 */
package com.rennedor.befree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import befree.cascada.com.befree.R;

/** What a user's fingers do in the tests: taps, swipes and answers to the input dialog. */
final class Ui {
    /**
     * Only static helpers; no instances.
     */
    private Ui() {
    }

    static void idle() {
        // Runs every task currently due on the main looper, so clicks, posted callbacks and
        // dialogs take effect before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that the TextView with the given id inside view shows. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of the pager page at position, as the pager's FragmentPagerAdapter tags it. */
    static View page(FragmentActivity activity, int position) {
        // Only works for pages the pager has already instantiated, since other positions have no
        // fragment under that tag.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** Clicks the first image button of the screen, the one its layout wires by android:onClick. */
    static void clickFirstImageButton(Activity activity) {
        firstImageButton(activity.getWindow().getDecorView()).performClick();
    }

    /**
     * Depth-first, in child order; returns the first ImageButton found, or null if the tree has
     * none.
     */
    private static View firstImageButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstImageButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the text into the open input dialog and presses the given button. */
    static void answerDialog(String text, int button) {
        // Takes the most recently shown dialog, which must contain an EditText with id edittext;
        // button is one of the dialog's button constants.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    /** A finger held on the row at position for longer than a long-press takes, then lifted. */
    static void longPress(ListView list, int position) {
        // For example, a 500 ms timeout holds the finger for 1000 ms of looper time before
        // lifting.
        gesture(list.getChildAt(position), 0, 0, ViewConfiguration.getLongPressTimeout() * 2L);
    }

    /** A finger put down on the row at position, moved sideways by dx and lifted; 0 is a tap. */
    static void swipe(ListView list, int position, float dx) {
        gesture(list.getChildAt(position), 0, dx, 0);
    }

    /** A tap on the page just below the list's rows. */
    static void tapBelow(ListView list) {
        gesture(list, 10, 0, 0);
    }

    /** Touches the window where the view is (or the given pixels below it), as a finger does. */
    private static void gesture(View view, int below, float dx, long holdMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 4f;
        // With below set, y lands that many pixels under the view's bottom edge; otherwise it is
        // the view's vertical middle. For example, a view at (0,100) sized 400x80 gives x=100 and
        // y=140, or y=190 when below is 10.
        float y = at[1] + (below > 0 ? view.getHeight() + below : view.getHeight() / 2f);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances looper time by holdMillis while the finger is down, so delayed callbacks such
        // as a long-press check can fire; 0 only runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // Two moves at half and full dx: dx=200 moves to x+100 and then x+200 before the lift
        // there. With dx 0 there are no moves, so the gesture is a plain tap.
        for (int step = 1; dx != 0 && step <= 2; step++) {
            // Event times rise 10 and 20 ms past now, with the lift at 30, so the gesture's events
            // stay in time order.
            long now = SystemClock.uptimeMillis() + 10 * step;
            window.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + dx * step / 2, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }
}
