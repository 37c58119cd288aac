package com.app.gayaapp;

/**
 * The screen of "Category 5".
 */
public class ActivityFive extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 5";
    }
}
