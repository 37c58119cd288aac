/*
 * Fills a list screen with the child keys of one database node, and passes a tapped key, with the
 * node's name, to the item list screen. The adapter wraps the subcategories list itself. The
 * database listener refills that list in place and then notifies the adapter, and the click
 * handler reads the same list by position. category() is the only thing subclasses change, and it
 * names both the node that is listened to and the "a1" extra.
 */
package com.app.gayaapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Category screen: lists the sub-categories stored under ItemList/<category> and opens itemlist
 * on ItemList/<category>/<sub-category> when one is tapped. ActivityTwo to ActivityEight only give
 * their own category.
 */
public class ActivityOne extends AppCompatActivity {
    /**
     * Shared by the adapter, the listener and the click handler; it is cleared and refilled but
     * never reassigned, because the adapter holds this exact object.
     */
    ArrayList<String> subcategories = new ArrayList<>();

    String category() {
        return "Category 1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ListView list = (ListView) findViewById(R.id.categorylist);
        // Built over subcategories itself, so it shows whatever the listener last put there once
        // notified.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subcategories);
        list.setAdapter(adapter);
        // A lasting listener: every later change under the node runs onDataChange again and
        // rebuilds the rows.
        FirebaseDatabase.getInstance().getReference("ItemList").child(category()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps rows from doubling on each update.
                subcategories.clear();
                for (DataSnapshot sub : dataSnapshot.getChildren()) {
                    subcategories.add(sub.getKey());
                }
                // Without this call the list view keeps drawing the old rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityOne.this, itemlist.class);
                intent.putExtra("a1", category());
                // The position indexes the same list the adapter shows, so it gives the key of the
                // tapped row.
                intent.putExtra("b1", subcategories.get(position));
                startActivity(intent);
            }
        });
    }
}
