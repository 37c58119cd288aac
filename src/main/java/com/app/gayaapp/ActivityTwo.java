package com.app.gayaapp;

/**
 * The screen of "Category 2".
 */
public class ActivityTwo extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 2";
    }
}
