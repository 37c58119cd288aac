/*
 * A titled, expandable group of ChildList2 items; ExpandableGroup gets the title and items
 * unchanged.
 */
package com.app.gayaapp;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ParentList2 extends ExpandableGroup<ChildList2> {


    public ParentList2(String title, List<ChildList2> items) {
        super(title, items);
    }
}
