/*
 * Gives each database test sentence and answer adapters opened on the test application before it
 * runs.
 */
package com.rennedor.befree;

import com.rennedor.befree.controllers.AnswersDBAdapter;
import com.rennedor.befree.controllers.SentencesDBAdapter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Tests that read or prepare the app's "BeFree" database through its own adapters. */
abstract class DatabaseTest {
    protected SentencesDBAdapter sentences;
    protected AnswersDBAdapter answers;

    /**
     * JUnit runs this before every test in the subclasses, so each test starts with newly opened
     * adapters.
     */
    @Before
    public void openDatabase() {
        sentences = new SentencesDBAdapter(RuntimeEnvironment.getApplication()).open();
        answers = new AnswersDBAdapter(RuntimeEnvironment.getApplication()).open();
    }
}
