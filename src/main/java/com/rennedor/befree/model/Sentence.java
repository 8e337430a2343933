/*
 * Holds a sentence's text, fixed at construction and readable by subclasses.
 */
package com.rennedor.befree.model;

public class Sentence {
    protected final String text;

    public Sentence(String text) {
        this.text = text;
    }

}
