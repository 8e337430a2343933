/*
 * Checks text fitting on real screens: the main menu's sentence field and the first play page's
 * question. Each view must keep its layout size for short text, shrink for long text until the
 * laid-out text fits its height, and grow back for short text. Native graphics mode lets
 * StaticLayout measure real glyphs.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.rennedor.befree.view.MainMenuActivity;
import com.rennedor.befree.view.QuestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import befree.cascada.com.befree.R;

/** Long texts shrink to fit their view, short ones keep the layout's size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoResizeTest {
    /**
     * Long enough that it cannot fit at either view's layout size.
     */
    private static final String LONG = "I AM FREE TO CHOOSE WHO I WANT TO BE EVERY SINGLE DAY OF MY LIFE, "
            + "WHATEVER ANYBODY ELSE SAYS ABOUT IT, AND I KEEP LEARNING FROM EVERY MISTAKE I MAKE";

    @Test
    public void longTextShrinksAndShortTextKeepsLayoutSize() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // 48 and 36 are the layout sizes in sp that these views are expected to have.
        assertFits(menu.findViewById(R.id.editSentenceTxtFld), 48);

        FragmentActivity play = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        Ui.idle();
        assertFits(Ui.page(play, 0).findViewById(R.id.questionTxtView), 36);
    }

    private static void assertFits(TextView view, int layoutSp) {
        // Converts sp to pixels with the display's scaled density, matching what getTextSize
        // reports.
        float layoutSize = layoutSp * view.getResources().getDisplayMetrics().scaledDensity;
        view.setText("I AM");
        assertEquals(layoutSize, view.getTextSize(), 0.01f);
        view.setText(LONG);
        assertTrue(view.getTextSize() < layoutSize);
        // Measures again at the same exact size so getLayout reflects the shrunken text before its
        // height is checked.
        view.measure(exactly(view.getWidth()), exactly(view.getHeight()));
        // Same room as fitText uses: height minus compound padding.
        int room = view.getHeight() - view.getCompoundPaddingTop() - view.getCompoundPaddingBottom();
        assertTrue(view.getLayout().getHeight() <= room);
        // Going back to short text must restore the full size. This shows the cap is the layout
        // size, not the last size set.
        view.setText("I AM");
        assertEquals(layoutSize, view.getTextSize(), 0.01f);
    }

    private static int exactly(int size) {
        return android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY);
    }
}
