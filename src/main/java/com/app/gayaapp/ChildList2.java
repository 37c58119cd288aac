package com.app.gayaapp;

/**
 * Same as ChildList, for the rows of today's orders (ParentList2).
 */
public class ChildList2 extends ChildList {

    /**
     * This class adds no state; every field and getter comes from ChildList.
     */
    public ChildList2(String title, String unit, String ourprice) {
        super(title, unit, ourprice);
    }
}
