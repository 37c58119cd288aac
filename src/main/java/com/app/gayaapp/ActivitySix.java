package com.app.gayaapp;

/**
 * The screen of "Category 6".
 */
public class ActivitySix extends ActivityOne {

    /**
     * Names the node under ItemList that this screen lists and opens.
     */
    @Override
    String category() {
        return "Category 6";
    }
}
