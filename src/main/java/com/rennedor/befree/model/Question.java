/*
 * A Sentence that also holds its list of answers, which only the one-argument constructor creates.
 */
package com.rennedor.befree.model;

import java.util.LinkedList;
import java.util.List;

public class Question extends Sentence {
    private List<Answer> answers;

    public Question() {
        super(null);
    }

    public Question(String question) {
        super(question);
        answers = new LinkedList<>();
    }

    public boolean addAnswer(Answer answer) {
        return answers.add(answer);
    }

    public List<Answer> getAnswers() {
        return answers;
    }

}
