package com.app.gayaapp;

/**
 * The screen of "Category 3".
 */
public class ActivityThree extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 3";
    }
}
