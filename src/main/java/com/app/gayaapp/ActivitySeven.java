package com.app.gayaapp;

/**
 * The screen of "Category 7".
 */
public class ActivitySeven extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 7";
    }
}
