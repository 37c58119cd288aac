// Stand-in for the expandable recycler view's adapter: group rows, each followed by its children while expanded.
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int GROUP = 1;
    private static final int CHILD = 2;

    private final List<? extends ExpandableGroup> groups;
    private final Set<ExpandableGroup> expanded = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            count += 1 + shownChildren(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        final GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    /** Shows or hides the children of the group whose row is at this flat position. */
    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Unlike the library, this stub has no public method to read, toggle or save the expanded
        // state, and it never calls the group holder's expand or collapse.
        ExpandableGroup group = groups.get(locate(position)[0]);
        int count = group.getItems().size();
        if (expanded.add(group)) {
            notifyItemRangeInserted(position + 1, count);
        } else {
            expanded.remove(group);
            notifyItemRangeRemoved(position + 1, count);
        }
    }

    private int shownChildren(int g) {
        return expanded.contains(groups.get(g)) ? groups.get(g).getItems().size() : 0;
    }

    /** The group index and the child index (-1 for the group row) at a flat position. */
    private int[] locate(int position) {
        for (int g = 0; ; g++) {
            if (position == 0) {
                return new int[] {g, -1};
            }
            position--;
            if (position < shownChildren(g)) {
                return new int[] {g, position};
            }
            position -= shownChildren(g);
        }
    }
}
