/*
 * Exercises the main menu and the screens that lead back to it. The tests cover how the sentence
 * field stores and shows the main sentence, the fallback text once that sentence is gone, which
 * screen each button starts, and the font, title and home button of the credits screen. Navigation
 * is checked through the intent Robolectric records as the next started activity, not by running
 * the new screen.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.rennedor.befree.controllers.SentencesDBAdapter;
import com.rennedor.befree.view.CreditsActivity;
import com.rennedor.befree.view.MainMenuActivity;
import com.rennedor.befree.view.QuestionsActivity;
import com.rennedor.befree.view.QuestionsCRUDActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import befree.cascada.com.befree.R;

/** The menu, its buttons, and the credits and CRUD screens' way home. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void typingStoresTrimmedMainSentence() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        EditText field = menu.findViewById(R.id.editSentenceTxtFld);
        // Clearing and then appending fires text-change events with the spaces included, so the
        // stored value shows the trimming.
        field.setText("");
        field.append("  I CAN ");

        // Read back through the adapter, so the edit must already be stored, without any save
        // button.
        SentencesDBAdapter db = new SentencesDBAdapter(menu).open();
        assertEquals("I CAN", db.fetchMainSentence());
        // A fresh menu must load the stored sentence, not keep the typed one.
        Activity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals("I CAN", ((TextView) again.findViewById(R.id.editSentenceTxtFld)).getText().toString());
    }

    @Test
    public void menuShowsDefaultSentenceOnceMainIsDeleted() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        SentencesDBAdapter db = new SentencesDBAdapter(menu).open();
        // With no user questions stored, this cursor's first row is the main sentence, since the
        // rules test shows main sentence comes last after user rows. Column 0 is its id.
        Cursor main = db.fetchEditableSentencesByType(true, false);
        db.deleteSentence(main.getInt(0), false);

        Activity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // With the main sentence deleted, the menu falls back to the default string resource.
        assertEquals(menu.getString(R.string.default_main_sentence),
                ((TextView) again.findViewById(R.id.editSentenceTxtFld)).getText().toString());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertOpens(menu, R.id.btn_add, QuestionsCRUDActivity.class);
        assertOpens(menu, R.id.btn_play, QuestionsActivity.class);
        assertOpens(menu, R.id.btn_info, CreditsActivity.class);
    }

    @Test
    public void creditsShowTitlesInTheirFontAndGoHome() {
        Activity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        TextView title = credits.findViewById(R.id.creditsTitleTxtView);
        TextView text = credits.findViewById(R.id.creditsTxtView);
        for (TextView view : new TextView[]{title, text}) {
            // The shadow keeps the asset path the typeface was loaded from, which is the only way
            // to check the font here.
            ShadowLegacyTypeface font = Shadow.extract(view.getTypeface());
            assertEquals("fonts/bebas-neue-regular.otf", font.getFontDescription().getFamilyName());
        }
        // The title shows the credits_title string.
        assertEquals(credits.getString(R.string.credits_title), title.getText().toString());

        // The first image button on both the credits and the CRUD screen is expected to lead back
        // to the menu.
        Ui.clickFirstImageButton(credits);
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(credits).getNextStartedActivity().getComponent().getClassName());

        Activity crud = Robolectric.buildActivity(QuestionsCRUDActivity.class).setup().get();
        Ui.clickFirstImageButton(crud);
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(crud).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks a button and compares the class of the next activity the shadow recorded with the
     * expected screen.
     */
    private static void assertOpens(Activity menu, int buttonId, Class<?> screen) {
        menu.findViewById(buttonId).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
