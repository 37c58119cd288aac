/*
 * Binds a group row of the expandable list. The constructor looks up the listParent text view
 * once, and setParentTitle writes the group's title into that view.
 */
package com.app.gayaapp;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

/**
 * Holds the title view of one group row (item_parent or item_parent2).
 */
public class MyParentViewHolder extends GroupViewHolder {

    public TextView listParent;

    public MyParentViewHolder(View itemView) {
        super(itemView);
        // Both group layouts need a view with this id; without one this is null and setParentTitle
        // fails.
        listParent = (TextView) itemView.findViewById(R.id.listParent);
    }

    public void setParentTitle(ExpandableGroup group) {
        listParent.setText(group.getTitle());
    }
}
