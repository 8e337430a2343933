/*
 * Checks that answers added to a question come back from getAnswers in the order they were added,
 * as the same objects. Answer does not override equals, so the list comparison is by identity.
 */
package com.rennedor.befree;

import static org.junit.Assert.assertEquals;

import com.rennedor.befree.model.Answer;
import com.rennedor.befree.model.Question;

import org.junit.Test;

import java.util.Arrays;

/** A question collects its answers. */
public class ModelTest {

    @Test
    public void questionCollectsItsAnswers() {
        Question question = new Question("WHAT MAKES YOU HAPPY?");
        Answer music = new Answer("MUSIC");
        Answer friends = new Answer("FRIENDS");
        question.addAnswer(music);
        question.addAnswer(friends);
        assertEquals(Arrays.asList(music, friends), question.getAnswers());
    }
}
