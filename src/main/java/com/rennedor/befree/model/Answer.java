/*
 * Holds an answer's text, fixed once the object is built.
 */
package com.rennedor.befree.model;

public class Answer {
    private final String text;

    public Answer(String text) {
        this.text = text;
    }

}
