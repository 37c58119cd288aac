package com.app.gayaapp;

/**
 * The screen of "Category 8".
 */
public class ActivityEight extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 8";
    }
}
