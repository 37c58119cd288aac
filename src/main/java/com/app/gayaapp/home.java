/*
 * Shows the main menu for a signed-in user whose phone number keys their record under "user".
 * onCreate reads the stored display name once and starts checkbasket's lasting listener, which
 * swaps the basket icon. It also wires the menu and the eight category buttons, so each tap
 * vibrates briefly and opens another activity. The basket reference and listener are kept in
 * fields so onDestroy can detach that same listener, which means checkbasket must run during
 * onCreate.
 */
package com.app.gayaapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class home extends AppCompatActivity {
    /**
     * Set by checkbasket and read by onDestroy; it stays null until checkbasket runs.
     */
    DatabaseReference basketref;
    /**
     * Handle returned by addValueEventListener, kept so that exactly this listener can be removed
     * in onDestroy.
     */
    ValueEventListener basketlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try {
            // Firebase allows disk persistence to be enabled only before the database instance is
            // first used and throws otherwise, so a second onCreate in the same process, for
            // example after rotation, lands in the empty catch instead of crashing.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {

        }
        // Assumes a signed-in user with a phone number; that number is the child key of this
        // user's record under "user".
        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("user").child(phone).child("zusername");
        checkbasket();
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The name is lower-cased before display, and the comparison happens after
                // lower-casing, so a stored "nil" or "NIL" both mark an unset name and are
                // replaced by the placeholder text.
                String s = dataSnapshot.getValue().toString().toLowerCase();
                TextView name = findViewById(R.id.tvnamehome);
                name.setText(s);
                if (s.equals("nil")) {
                    name.setText("Your Name Will Appear Here---");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // An 80 ms buzz each time the screen is created, longer than the 50 ms used for taps.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(80);
        TextView txtap = findViewById(R.id.texttopfont);
        // Loads the custom font from the app's assets folder and applies it to the header text.
        Typeface face = Typeface.createFromAsset(getAssets(), "DSGabriele.ttf");
        txtap.setTypeface(face);
        // Both wiring methods look up views, so they must run after setContentView.
        menuevent();
        categoryclick();
    }

    /**
     * Keeps the basket button icon in step with whether the user's basket has any items, using a
     * persistent listener that refires on every change until the screen is destroyed.
     */
    private void checkbasket() {
        // Uses the same phone-keyed path as onCreate; the listener watches the whole items node,
        // so it fires for any add, change or removal beneath it.
        final String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("user").child(phone).child("basket").child("items");
        // Stored before the listener is attached so onDestroy detaches from the same reference.
        basketref = myRef;
        try {
            basketlistener = myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Button basketbutton = findViewById(R.id.buttonbasket);
                    // exists() is false only when the items node holds no data at all; an item
                    // left with quantity "0" by the item list still counts as present and shows
                    // the full cart.
                    if (dataSnapshot.exists()) {
                        basketbutton.setBackgroundResource(R.drawable.cartfull);
                    } else {
                        basketbutton.setBackgroundResource(R.drawable.cartempty);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Wires the order, settings and basket controls. Each of these three vibrates for 50 ms and
     * starts its target activity with no extras.
     */
    void menuevent() {
        Button b = (Button) findViewById(R.id.buttonbasket);
        ConstraintLayout s = (ConstraintLayout) findViewById(R.id.asocial);
        ConstraintLayout sett = (ConstraintLayout) findViewById(R.id.asetting);
        Button obtn = (Button) findViewById(R.id.order);
        obtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, orderdetails.class);
                startActivity(businessintent);
            }
        });
        sett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, usernameadd.class);
                startActivity(businessintent);
            }
        });
        s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, basket.class);
                startActivity(businessintent);
            }
        });
    }

    /**
     * Binds eight category buttons one-to-one to eight activity classes, button1 to ActivityOne
     * through button8 to ActivityEight. Every handler is the same apart from the class it starts,
     * so adding a category means adding one button id and one more listener of this shape.
     */
    void categoryclick() {
        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);
        Button button3 = (Button) findViewById(R.id.button3);
        Button button4 = (Button) findViewById(R.id.button4);
        Button button5 = (Button) findViewById(R.id.button5);
        Button button6 = (Button) findViewById(R.id.button6);
        Button button7 = (Button) findViewById(R.id.button7);
        Button button8 = (Button) findViewById(R.id.button8);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivityOne.class);
                startActivity(businessintent);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivityTwo.class);
                startActivity(businessintent);
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivityThree.class);
                startActivity(businessintent);
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivityFour.class);
                startActivity(businessintent);
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivityFive.class);
                startActivity(businessintent);
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivitySix.class);
                startActivity(businessintent);
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivitySeven.class);
                startActivity(businessintent);
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Intent businessintent = new Intent(home.this, ActivityEight.class);
                startActivity(businessintent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the lasting basket listener so it stops updating this destroyed activity's
        // views; it relies on checkbasket having set basketref during onCreate.
        basketref.removeEventListener(basketlistener);
    }
}
