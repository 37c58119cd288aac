/*
 * A titled, expandable group of ChildList items; ExpandableGroup gets the title and items
 * unchanged.
 */
package com.app.gayaapp;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ParentList extends ExpandableGroup<ChildList> {


    public ParentList(String title, List<ChildList> items) {
        super(title, items);
    }
}
