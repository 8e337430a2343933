/*
 * Drives the play screen through Robolectric and checks it against the database. The tests cover
 * page order ending on the main sentence, the dot and star indicators as pages are visited, back
 * and home navigation, adding, editing and swipe-deleting answers, and the logo and
 * congratulations shown only on the main sentence's page. Pages are reached by moving the pager in
 * code, and stored data is checked through the inherited adapters.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennedor.befree.view.MainMenuActivity;
import com.rennedor.befree.view.QuestionsActivity;
import com.rennedor.befree.view.utils.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import befree.cascada.com.befree.R;

/** The play screen, its pages, dots and answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsActivityTest extends DatabaseTest {
    /**
     * Builds and starts the play screen, then lets pending work run so the pager's pages exist
     * before a test reads them.
     */
    private static FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
        Ui.idle();
        return activity;
    }

    /**
     * Moves the pager first, so visiting a page also updates its dot, and only then looks the page
     * up.
     */
    private static View page(FragmentActivity activity, int position) {
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        Ui.idle();
        return Ui.page(activity, position);
    }

    /**
     * A page shows either its question layout or its sentence text, and the visible one decides
     * which text view is read.
     */
    private static String shownText(View page) {
        int id = page.findViewById(R.id.questionLayout).getVisibility() == View.VISIBLE
                ? R.id.questionTxtView : R.id.sentenceTxtView;
        return Ui.text(page, id);
    }

    /**
     * Returns the drawable resource a dot image was made from, such as dot_saw or star_actual.
     */
    private static int dot(FragmentActivity activity, int index) {
        ImageView dot = (ImageView) ((LinearLayout) activity.findViewById(R.id.dots)).getChildAt(index);
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    /** Adds an answer on the first page, a question, and returns that page's answer list. */
    private static ListView addAnswer(View page, String typed) {
        ((EditText) page.findViewById(R.id.answerEditText)).setText(typed);
        page.findViewById(R.id.addAnswerBtn).performClick();
        Ui.idle();
        return page.findViewById(R.id.answersListView);
    }

    /**
     * Finds the id of the question shown on a page by scanning every editable row for matching
     * text in column 1. The do-while reads the first row before moving, relying on the cursor
     * starting there.
     */
    private int questionId(View page) {
        Cursor all = sentences.fetchEditableSentencesByType(true, true);
        do {
            if (all.getString(1).equals(shownText(page))) {
                return all.getInt(0);
            }
        } while (all.moveToNext());
        throw new AssertionError("no such sentence");
    }

    @Test
    public void pagesEndOnMainSentenceAndDotsFollowThem() {
        FragmentActivity activity = open();
        CustomViewPager pager = activity.findViewById(R.id.pager);
        // Six pages, one dot per page. The last dot is a star for the main sentence.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.dots)).getChildCount());
        // Before being visited, the fifth dot and the star are both empty.
        assertEquals(R.drawable.dot_empty, dot(activity, 4));
        assertEquals(R.drawable.star_empty, dot(activity, 5));
        Set<String> texts = new HashSet<>();
        for (int position = 0; position < 6; position++) {
            texts.add(shownText(page(activity, position)));
        }
        // Six distinct texts, so no sentence appears twice.
        assertEquals(6, texts.size());
        // Visiting the last page marks the star as current and the page before it as seen.
        assertEquals(sentences.fetchMainSentence(), shownText(page(activity, 5)));
        assertEquals(R.drawable.star_actual, dot(activity, 5));
        assertEquals(R.drawable.dot_saw, dot(activity, 4));

        // Going back to page 2 makes its dot current, while pages visited earlier keep their seen
        // marks, star included.
        page(activity, 2);
        assertEquals(R.drawable.dot_actual, dot(activity, 2));
        assertEquals(R.drawable.dot_saw, dot(activity, 3));
        assertEquals(R.drawable.star_saw, dot(activity, 5));

        // Back moves one page left instead of leaving; only from page 0 does it finish the
        // activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity.findViewById(R.id.questionsHomeBtn).performClick();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedAnswerIsStoredUpperCasedUnderItsQuestion() {
        View page = page(open(), 0);
        // A blank answer adds nothing.
        ListView list = addAnswer(page, "   ");
        assertEquals(0, list.getCount());
        // Surrounding spaces are trimmed and the text is upper-cased, the field is cleared, and
        // the answer is stored under this page's question.
        list = addAnswer(page, " be brave ");
        assertEquals(1, list.getCount());
        assertEquals("BE BRAVE", Ui.text(list.getChildAt(0), R.id.itemListTxtView));
        assertEquals("", Ui.text(page, R.id.answerEditText));
        assertEquals("BE BRAVE", answers.fetchAnswers(questionId(page)).getString(1));
    }

    @Test
    public void tapOnAnswerEditsIt() {
        View page = page(open(), 0);
        ListView list = addAnswer(page, "old");
        // Tapping a row opens an edit dialog. Confirming with lower-case text stores and shows it
        // upper-cased.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Ui.answerDialog("new", AlertDialog.BUTTON_POSITIVE);
        list = page.findViewById(R.id.answersListView);
        assertEquals("NEW", Ui.text(list.getChildAt(0), R.id.itemListTxtView));
        assertEquals("NEW", answers.fetchAnswers(questionId(page)).getString(1));
    }

    @Test
    public void longPressAndSwipeDeletesAnswer() {
        FragmentActivity activity = open();
        View page = page(activity, 0);
        addAnswer(page, "keep");
        ListView list = addAnswer(page, "drop");
        CustomViewPager pager = activity.findViewById(R.id.pager);

        // A long press puts the row in delete mode and turns off pager swiping, so the horizontal
        // swipe reaches the row.
        Ui.longPress(list, 0);
        assertFalse(pager.isSwipingEnabled());
        // 0.6 of the width to the left is past the one-third threshold, so "drop" is deleted and
        // pager swiping comes back on.
        Ui.swipe(list, 0, -list.getWidth() * 0.6f);
        Cursor left = answers.fetchAnswers(questionId(page));
        assertEquals(1, left.getCount());
        assertEquals(1, ((ListView) page.findViewById(R.id.answersListView)).getCount());
        assertTrue(pager.isSwipingEnabled());
    }

    @Test
    public void onlyMainSentencePageShowsLogoAndCongratulations() {
        // Deletes every row with "no" in column 2 and then adds one sentence. That leaves the play
        // screen with just that sentence on page 0 and the main sentence on page 1.
        Cursor all = sentences.fetchEditableSentencesByType(true, true);
        do {
            if (all.getString(2).equals("no")) {
                sentences.deleteSentence(all.getInt(0), true);
            }
        } while (all.moveToNext());
        sentences.createSentence("I MATTER", false);
        FragmentActivity activity = open();

        View sentence = page(activity, 0);
        assertEquals("I MATTER", shownText(sentence));
        // Ordinary sentence pages hide the logo and congratulations as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, sentence.findViewById(R.id.logoLayout).getVisibility());
        assertEquals(View.INVISIBLE, sentence.findViewById(R.id.congratulationsLayout).getVisibility());
        View main = page(activity, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.logoLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.congratulationsLayout).getVisibility());

        // The finish button on the main sentence's page goes back to the menu.
        main.findViewById(R.id.finishBtn).performClick();
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
