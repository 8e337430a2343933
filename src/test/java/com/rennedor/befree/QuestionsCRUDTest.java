/*
 * Drives the screen where users manage their own questions and sentences. One pager holds two
 * lists, each ending in a plus row, with tabs and counts kept in step. The tests check adding and
 * editing through dialogs, where blanks and cancels change nothing and text is trimmed and
 * upper-cased, and swipe deletion after a long press. They also check every way out of delete
 * mode. Results are checked both in the lists and through the inherited database adapters.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennedor.befree.view.QuestionsCRUDActivity;
import com.rennedor.befree.view.utils.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import befree.cascada.com.befree.R;

/** The screen of the user's own questions and sentences. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsCRUDTest extends DatabaseTest {
    private FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(QuestionsCRUDActivity.class).setup().get();
        Ui.idle();
        return activity;
    }

    /**
     * Page 0 holds the questions list and page 1 the sentences list.
     */
    private static ListView list(FragmentActivity activity, int position) {
        return Ui.page(activity, position).findViewById(R.id.sentencesListView);
    }

    /**
     * Tab backgrounds are plain colour drawables, so their colour can be compared directly.
     */
    private static int background(View view, int id) {
        return ((ColorDrawable) view.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void tabsAndPagerShowEachListWithItsCount() {
        FragmentActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        for (int position = 0; position < 2; position++) {
            ListView list = list(activity, position);
            // With no user rows, each list holds only the plus row: its add button is shown and
            // its text is GONE. Both counts read "(0)".
            assertEquals(1, list.getCount());
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.addListItemBtn).getVisibility());
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.itemListTxtView).getVisibility());
        }
        assertEquals("(0)", Ui.text(screen, R.id.questionsCountTxtView));
        assertEquals("(0)", Ui.text(screen, R.id.sentencesCountTxtView));

        CustomViewPager pager = activity.findViewById(R.id.pager);
        int light = activity.getColor(R.color.itemListLight);
        int theme = activity.getColor(R.color.themeColor);
        int dark = activity.getColor(R.color.tabTextDark);
        // Tapping the sentences tab moves the pager and recolours both tabs: the selected one
        // light, the other in the theme colour.
        activity.findViewById(R.id.sentencesTab).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(light, background(screen, R.id.sentencesTab));
        assertEquals(theme, background(screen, R.id.questionsTab));
        // The odd id name matches the layout's own.
        assertEquals(theme, ((TextView) screen.findViewById(R.id.excamationMarkTxtView)).getCurrentTextColor());
        assertEquals(dark, ((TextView) activity.findViewById(R.id.questionMarkTxtView)).getCurrentTextColor());

        // Moving the pager in code recolours the tabs too, so the tabs follow the pager and not
        // only tab clicks.
        pager.setCurrentItem(0);
        assertEquals(light, background(screen, R.id.questionsTab));
        assertEquals(theme, background(screen, R.id.sentencesTab));
        assertEquals(dark, ((TextView) activity.findViewById(R.id.sentencesCountTxtView)).getCurrentTextColor());
    }

    @Test
    public void plusRowAddsUpperCasedQuestionsAndSentences() {
        FragmentActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        list(activity, 0).getChildAt(0).findViewById(R.id.addListItemBtn).performClick();
        // The typed text is stored trimmed and upper-cased. The list grows to 2 rows, plus row
        // included, while the count shows only user rows.
        Ui.answerDialog(" my question ", AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list(activity, 0).getCount());
        assertEquals("(1)", Ui.text(screen, R.id.questionsCountTxtView));

        activity.findViewById(R.id.sentencesTab).performClick();
        Ui.idle();
        // Each round cancels a dialog first and then confirms one. Neither the cancel nor the
        // blank entry adds a row, so only "BE KIND" is added.
        for (String typed : new String[]{"   ", "be kind"}) {
            list(activity, 1).getChildAt(0).findViewById(R.id.addListItemBtn).performClick();
            Ui.answerDialog("ignored", AlertDialog.BUTTON_NEGATIVE);
            list(activity, 1).getChildAt(0).findViewById(R.id.addListItemBtn).performClick();
            Ui.answerDialog(typed, AlertDialog.BUTTON_POSITIVE);
        }
        assertEquals(2, list(activity, 1).getCount());
        // New user rows sit above the plus row.
        assertEquals("BE KIND", Ui.text(list(activity, 1).getChildAt(0), R.id.itemListTxtView));
        assertEquals("(1)", Ui.text(screen, R.id.sentencesCountTxtView));

        Cursor questions = sentences.fetchEditableSentencesByType(true, false);
        assertEquals("MY QUESTION", questions.getString(1));
        // Both the user sentence and the main sentence come back, with the user row first.
        Cursor userSentences = sentences.fetchEditableSentencesByType(false, true);
        assertEquals(2, userSentences.getCount());
        assertEquals("BE KIND", userSentences.getString(1));
    }

    @Test
    public void tapOnRowEditsItUnlessBlankOrInDeleteMode() {
        long id = sentences.createSentence("OLD", true);
        FragmentActivity activity = open();
        ListView list = list(activity, 0);

        list.performItemClick(list.getChildAt(0), 0, id);
        // A blank edit is ignored, and the next edit replaces the text, upper-cased.
        Ui.answerDialog("  ", AlertDialog.BUTTON_POSITIVE);
        list.performItemClick(list.getChildAt(0), 0, id);
        Ui.answerDialog("new text", AlertDialog.BUTTON_POSITIVE);
        list = list(activity, 0);
        assertEquals("NEW TEXT", Ui.text(list.getChildAt(0), R.id.itemListTxtView));
        assertEquals("NEW TEXT", sentences.fetchEditableSentencesByType(true, false).getString(1));

        // In delete mode a tap opens no dialog, since the latest dialog is unchanged, and the row
        // stays.
        Ui.longPress(list, 0);
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        list.performItemClick(list.getChildAt(0), 0, id);
        assertSame(before, ShadowAlertDialog.getLatestDialog());
        assertEquals(2, list.getCount());
    }

    @Test
    public void longPressAndSwipeDeletesQuestionWithItsAnswers() {
        int id = (int) sentences.createSentence("TO GO", true);
        answers.createAnswer("AN ANSWER", id);
        FragmentActivity activity = open();
        ListView list = list(activity, 0);
        CustomViewPager pager = activity.findViewById(R.id.pager);

        // A long press gives the row the slide_delete background, shows its trash can and turns
        // off pager swiping.
        Ui.longPress(list, 0);
        View row = list.getChildAt(0);
        assertEquals(R.drawable.slide_delete, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row.findViewById(R.id.trashCanImgView).getVisibility());
        assertFalse(pager.isSwipingEnabled());

        // Swiping right by 0.6 of the row's width passes the one-third threshold. The question and
        // its answer are deleted, the count goes back to "(0)" and pager swiping returns. Only the
        // main sentence remains among questions.
        Ui.swipe(list, 0, row.getWidth() * 0.6f);
        assertEquals(1, list(activity, 0).getCount());
        assertEquals("(0)", Ui.text(activity.getWindow().getDecorView(), R.id.questionsCountTxtView));
        assertEquals(1, sentences.fetchEditableSentencesByType(true, false).getCount());
        assertEquals(0, answers.fetchAnswers(id).getCount());
        assertTrue(pager.isSwipingEnabled());
    }

    @Test
    public void shortSwipeTapOrTouchOutsideRowsLeavesDeleteMode() {
        sentences.createSentence("STAY", true);
        FragmentActivity activity = open();
        ListView list = list(activity, 0);
        CustomViewPager pager = activity.findViewById(R.id.pager);
        int width = list.getChildAt(0).getWidth();

        // A short swipe of 0.1 of the width and a zero-distance tap both just leave delete mode.
        // Pager swiping comes back, the row slides back to 0 and the trash can hides.
        for (float dx : new float[]{width * 0.1f, 0}) {
            Ui.longPress(list, 0);
            Ui.swipe(list, 0, dx);
            assertTrue(pager.isSwipingEnabled());
            assertEquals(0f, list.getChildAt(0).getTranslationX(), 0f);
            assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.trashCanImgView).getVisibility());
        }
        Ui.longPress(list, 0);
        // Touching the list below its rows also leaves delete mode.
        Ui.tapBelow(list);
        assertTrue(pager.isSwipingEnabled());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.trashCanImgView).getVisibility());
        // Nothing was deleted, since "STAY" and the main sentence remain, and no edit dialog was
        // ever opened.
        assertEquals(2, sentences.fetchEditableSentencesByType(true, false).getCount());
        assertNull(ShadowAlertDialog.getLatestDialog());
    }
}
