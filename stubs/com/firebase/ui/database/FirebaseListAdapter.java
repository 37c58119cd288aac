// Stand-in for FirebaseUI's FirebaseListAdapter: one row per child of the query, while it is listening.
package com.firebase.ui.database;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private final FirebaseListOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();

    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            snapshots.clear();
            for (DataSnapshot child : snapshot.getChildren()) {
                snapshots.add(child);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public FirebaseListAdapter(FirebaseListOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        options.getQuery().addValueEventListener(listener);
    }

    public void stopListening() {
        options.getQuery().removeEventListener(listener);
        snapshots.clear();
        notifyDataSetChanged();
    }

    protected abstract void populateView(View v, T model, int position);

    @Override
    public int getCount() {
        return snapshots.size();
    }

    @Override
    public T getItem(int position) {
        return snapshots.get(position).getValue(options.getModelClass());
    }

    @Override
    public long getItemId(int position) {
        // Row id is the position here; FirebaseUI uses the hash of the child's key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(options.getLayout(), parent, false);
        }
        populateView(view, getItem(position), position);
        return view;
    }
}
