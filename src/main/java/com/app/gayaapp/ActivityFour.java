package com.app.gayaapp;

/**
 * The screen of "Category 4".
 */
public class ActivityFour extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 4";
    }
}
