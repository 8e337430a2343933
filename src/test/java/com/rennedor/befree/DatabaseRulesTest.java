/*
 * Pins down the database rules the screens depend on. Sentence text is unique across both kinds,
 * answer text is unique only within its question, and deleting a question removes its answers.
 * Editable lists hold one kind of user row with the main sentence last. Random picks also end on
 * the main sentence.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The storage rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest extends DatabaseTest {
    @Test
    public void textIsUniqueForSentencesAndPerQuestionForAnswers() {
        // The boolean chooses the kind: true rows come back when questions are fetched, as the
        // editable-list test shows.
        int id = (int) sentences.createSentence("ONCE", true);
        int other = (int) sentences.createSentence("TWICE", false);
        // A duplicate text is refused with -1 even when the kind differs.
        assertEquals(-1, sentences.createSentence("ONCE", false));
        // Updates are held to the same rule and report a clash as false, for ordinary rows and for
        // the main sentence alike.
        assertFalse(sentences.updateSentence(other, "ONCE"));
        assertFalse(sentences.updateMainSentence("ONCE"));

        assertTrue(answers.createAnswer("SAME", id) > 0);
        assertEquals(-1, answers.createAnswer("SAME", id));
        // The same answer text is allowed under a different question.
        assertTrue(answers.createAnswer("SAME", other) > 0);
        assertFalse(answers.updateAnswer((int) answers.createAnswer("ELSE", id), "SAME"));
    }

    @Test
    public void deletingQuestionDeletesItsAnswersOnly() {
        int question = (int) sentences.createSentence("WHY", true);
        int other = (int) sentences.createSentence("HOW", true);
        answers.createAnswer("BECAUSE", question);
        answers.createAnswer("SO", other);

        // The other question's answer must survive, so the cascade is limited to the deleted
        // question.
        assertTrue(sentences.deleteSentence(question, true));
        assertEquals(0, answers.fetchAnswers(question).getCount());
        assertEquals(1, answers.fetchAnswers(other).getCount());
    }

    @Test
    public void editableSentencesAreUserMadeOfOneKindWithMainLast() {
        sentences.createSentence("MINE?", true);
        sentences.createSentence("MINE!", false);
        // Asking for neither kind gives null, not an empty cursor.
        assertNull(sentences.fetchEditableSentencesByType(false, false));
        for (boolean questions : new boolean[]{true, false}) {
            // (questions, !questions) picks one kind. Each kind holds its one user row plus the
            // main sentence, hence 2.
            Cursor cursor = sentences.fetchEditableSentencesByType(questions, !questions);
            assertEquals(2, cursor.getCount());
            // The cursor starts on its first row. Column 1 is the text, and the user row comes
            // before the main sentence.
            assertEquals(questions ? "MINE?" : "MINE!", cursor.getString(1));
            cursor.moveToLast();
            assertEquals(sentences.fetchMainSentence(), cursor.getString(1));
        }
        // With both kinds asked for, the count is expected to be 14 here.
        assertEquals(14, sentences.fetchEditableSentencesByType(true, true).getCount());
    }

    @Test
    public void randomSentencesEndOnMainSentence() {
        // For 2 and 6 rows alike, the last row is the main sentence, and the row before it has
        // "no" in column 2.
        for (int n : new int[]{2, 6}) {
            Cursor cursor = sentences.getRandomSentences(n);
            assertEquals(n, cursor.getCount());
            cursor.moveToLast();
            assertEquals(sentences.fetchMainSentence(), cursor.getString(1));
            cursor.moveToPrevious();
            assertEquals("no", cursor.getString(2));
        }
    }
}
