/*
 * Lists the items of one category and subcategory, taken from the launching intent's "a1" and "b1"
 * extras and read from ItemList/<category>/<subcategory>, and lets the user change how many of
 * each go into their basket. A one-time read of the user's basket fills map with current
 * quantities, then tells the adapter to redraw so the rows show them. Each row's plus and minus
 * buttons update map first and then write the whole item record, new quantity included, to
 * user/<phone>/basket/items/<name>. The adapter is built in onCreate and only receives data
 * between onStart and onStop.
 */
package com.app.gayaapp;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseListAdapter;
import com.firebase.ui.database.FirebaseListOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkButtonBuilder;

import java.util.HashMap;

public class itemlist extends AppCompatActivity {
    /**
     * Assigned in onCreate and used by onStart, onStop and the basket read's callback.
     */
    FirebaseListAdapter adapter;
    /**
     * Quantities per item name, stored as decimal strings; this map holds the only count the
     * buttons read. It starts from the quantities already in the basket, read once when the
     * activity is created.
     */
    HashMap<String, String> map = new HashMap<>();
    String imgurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        Intent i = getIntent();
        // Neither extra is checked before both are used as child keys in the query path below.
        final String category = i.getStringExtra("a1");
        final String subcategory = i.getStringExtra("b1");


        setContentView(R.layout.activity_itemlist);
        getSupportActionBar().setTitle("Items List");
        Button menubutton = (Button) findViewById(R.id.itemlistmenubutton);
        menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent businessintent = new Intent(itemlist.this, home.class);
                startActivity(businessintent);
            }
        });
        Button b1 = (Button) findViewById(R.id.buttonbasket);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent businessintent = new Intent(itemlist.this, basket.class);
                startActivity(businessintent);
            }
        });

        // Read once rather than kept live, so basket changes made elsewhere while this screen is
        // open are not merged into map.
        FirebaseDatabase.getInstance().getReference("user").child(phone).child("basket").child("items").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    // Each child key is an item name, the same key the plus and minus handlers
                    // write under, so map entries line up with Itemlist.getName() in the rows.
                    map.put(item.getKey(), item.getValue(lvadapter2.class).getQty());
                }
                // Redraws the visible rows so populateView can copy the loaded quantities into
                // tvcount. The callback is delivered after onCreate returns, and by then adapter
                // is set.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Each child under this path is mapped to lvadapter by property name.
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("ItemList").child(category).child(subcategory);

        ListView ls = (ListView) findViewById(R.id.lvitemlistid);

        FirebaseListOptions<lvadapter> options = new FirebaseListOptions.Builder<lvadapter>()
                .setLayout(R.layout.lvmap)
                .setQuery(mRef, lvadapter.class)
                .build();

        adapter = new FirebaseListAdapter<lvadapter>(options) {
            @Override
            protected void populateView(View v, lvadapter Itemlist, int position) {
                TextView name = v.findViewById(R.id.tvname);
                TextView marketprice = v.findViewById(R.id.tvmarketprice);
                TextView ourprice = v.findViewById(R.id.tvourprice);
                TextView unit = v.findViewById(R.id.tvunit);
                ImageView img = (ImageView) v.findViewById(R.id.lvimage);
                Button select = (Button) v.findViewById(R.id.btna);
                final TextView tvcount = (TextView) v.findViewById(R.id.tvcount);
                Button plus = (Button) v.findViewById(R.id.plus);
                Button minus = (Button) v.findViewById(R.id.minus);

                try {
                    ImageView imgview = (ImageView) v.findViewById(R.id.lvimage);
                    imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the row image opens the picture dialog with the item's URL
                            // and upper-cased name.
                            String imageurl = Itemlist.getImgurl();
                            String nam = Itemlist.getName().toUpperCase();
                            showpic(imageurl, nam);
                        }
                    });
                } catch (Exception e) {

                }
                try {
                    plus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageView imgview = (ImageView) v.findViewById(R.id.lvimage);

                            // A name missing from map gives parseInt(null), which throws and
                            // leaves countc at 0, so an item not yet in the basket starts from
                            // zero.
                            int countc = 0;
                            try {
                                countc = Integer.parseInt(map.get(Itemlist.getName()));
                            } catch (Exception e) {

                            }
                            // Quantities are capped at 20. From "3" a tap stores and writes "4",
                            // while at 20 only the toast shows and the count stays 20.
                            if (countc < 20) {
                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(50);
                                countc++;
                                String ccc = Integer.toString(countc);
                                // map is updated before the write, so the qty sent below and any
                                // later tap use the new value without waiting for the database.
                                map.put(Itemlist.getName(), ccc);
                                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("user").child(phone).child("basket").child("items").child(Itemlist.getName());
                                // All six fields are written on every tap, not just qty, so the
                                // basket entry holds a full copy of the item even if it did not
                                // exist before.
                                myRef.child("name").setValue(Itemlist.getName());
                                myRef.child("marketprice").setValue(Itemlist.getMarketprice());
                                myRef.child("ourprice").setValue(Itemlist.getOurprice());
                                myRef.child("unit").setValue(Itemlist.getUnit());
                                myRef.child("qty").setValue(map.get(Itemlist.getName()));
                                myRef.child("imgurl").setValue(Itemlist.getImgurl());

                                // The fly animation runs only when an item was actually added, not
                                // when the limit is hit.
                                makeFlyAnimation(Itemlist.getImgurl(), imgview);
                            } else {
                                Toast.makeText(itemlist.this, "Limit Exceeded !", Toast.LENGTH_LONG).show();
                            }
                            // The row's counter is refreshed in both branches, so a refused tap
                            // shows the unchanged value.
                            String countt = Integer.toString(countc);
                            tvcount.setText(countt);
                        }
                    });

                } catch (Exception e) {

                }

                try {
                    minus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int countc = 0;
                            try {
                                countc = Integer.parseInt(map.get(Itemlist.getName()));
                            } catch (Exception e) {


                            }

                            // Stops at 0. From "1" a tap stores and writes "0", which leaves the
                            // basket entry in place with that quantity instead of removing it; at
                            // 0 the toast asks the user to add the item first.
                            if (countc > 0) {
                                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(50);
                                countc--;
                                String ccc = Integer.toString(countc);
                                map.put(Itemlist.getName(), ccc);
                                DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("user").child(phone).child("basket").child("items").child(Itemlist.getName());
                                myRef.child("name").setValue(Itemlist.getName());
                                myRef.child("marketprice").setValue(Itemlist.getMarketprice());
                                myRef.child("ourprice").setValue(Itemlist.getOurprice());
                                myRef.child("unit").setValue(Itemlist.getUnit());
                                myRef.child("qty").setValue(map.get(Itemlist.getName()));
                                myRef.child("imgurl").setValue(Itemlist.getImgurl());

                            } else {

                                Toast.makeText(itemlist.this, "Please Add Item !", Toast.LENGTH_LONG).show();
                            }
                            String countt = Integer.toString(countc);
                            tvcount.setText(countt);
                        }
                    });

                } catch (Exception e) {

                }


                name.setText(Itemlist.getName());
                marketprice.setText(getResources().getString(R.string.rs) + Itemlist.getMarketprice());
                ourprice.setText(getResources().getString(R.string.rs) + Itemlist.getOurprice());
                unit.setText("Per " + Itemlist.getUnit());
                try {
                    // Shows the basket quantity once the basket read has filled map; before that
                    // the name may be absent from map.
                    tvcount.setText(map.get(Itemlist.getName()));
                } catch (Exception e) {

                }
                // Picasso loads the image asynchronously into the row's ImageView.
                Picasso.with(itemlist.this).load(Itemlist.getImgurl()).into(img);


            }
        };

        ls.setAdapter(adapter);

    }

    /**
     * Passes the image URL under both "imgurl" and "add", the name under "name" and the fixed
     * string "ok" under "amount" to dialog2, which is shown with the tag "Order".
     */
    void showpic(String imgurl, String name) {
        Bundle b = new Bundle();
        b.putString("imgurl", imgurl);
        b.putString("name", name);
        b.putString("amount", "ok");
        b.putString("add", imgurl);
        dialog2 picdialog = new dialog2();
        picdialog.setArguments(b);

        picdialog.show(getSupportFragmentManager(), "Order");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // FirebaseListAdapter only pulls data and updates rows while listening, so this pair ties
        // the list to the screen's visible lifetime.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    /**
     * Moves a view from the tapped row image toward the spark button through the Cirani builder,
     * using a move duration of 800, and plays the spark button's own animation when the move ends.
     */
    private void makeFlyAnimation(String a, ImageView img) {
        final Context baseContext = getApplicationContext();
        SparkButton button = new SparkButtonBuilder(baseContext)
                .setActiveImage(R.drawable.cartempty)
                .setPrimaryColor(ContextCompat.getColor(baseContext, R.color.primary_color))
                .setSecondaryColor(ContextCompat.getColor(baseContext, R.color.secondary_color))
                .build();
        SparkButton sparkButton = findViewById(R.id.spark_button);
        new Cirani()
                .attachActivity(this)
                .setTargetView(img)
                .setMoveDuration(800)
                .setDestView(sparkButton)
                .setAnimationListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {


                        final Context baseContext = getApplicationContext();
                        SparkButton button = new SparkButtonBuilder(baseContext)
                                .setActiveImage(R.drawable.cartempty)
                                .setPrimaryColor(ContextCompat.getColor(baseContext, R.color.primary_color))
                                .setSecondaryColor(ContextCompat.getColor(baseContext, R.color.secondary_color))
                                .build();
                        SparkButton sparkButton = findViewById(R.id.spark_button);
                        // The spark button is looked up again by id and played at speed 1f as the
                        // finishing effect on the basket target.
                        sparkButton.setAnimationSpeed(1f);
                        sparkButton.playAnimation();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .startAnimation();
    }


}
