/*
 * Shows the signed-in user's basket, stored in Firebase Realtime Database under user/<phone
 * number>/basket/items, as a live list. Each row changes an item's quantity or deletes the item by
 * writing straight back to that node. A value listener on the same node sums price times quantity,
 * shows the sum and reads a delivery charge from a tiered database key. The fields totalamount and
 * courierc carry those two results to the place-order button, which adds them, enforces a minimum,
 * reads the user's name, address and phone, and opens the order dialog with them. The list listens
 * only between onStart and onStop, while the total listener stays until onDestroy.
 */
package com.app.gayaapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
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
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

/**
 * Every database path here is keyed by the phone number of the signed-in Firebase user, so a user
 * must be signed in with a phone number before this activity starts.
 */
public class basket extends AppCompatActivity {

    /**
     * Binds each child of the basket items node to a row of the lvmap2 layout; it must be started
     * in onStart to receive any data.
     */
    FirebaseListAdapter adapter;
    /**
     * Profile values filled by the three reads started from the place-order button; a stored value
     * of "nil" means the user has not entered that field yet.
     */
    String uname,uadd,uphone;
    /**
     * Item subtotal as a decimal string, rewritten by the total listener on every change; it stays
     * "0" until the first snapshot arrives, so pressing place order before then reports an empty
     * basket.
     */
    String totalamount="0";
    /**
     * Subtotal plus delivery charge, computed on each place-order click and passed both to the
     * order dialog and to basket/total.
     */
    String totalamount2="0";
    /**
     * Delivery charge as a string, set from the tier lookup in showtot; it must hold an integer
     * because the place-order click parses it.
     */
    String courierc="0";
    /** The total's listener, added by the first row shown and removed when the screen is destroyed. */
    DatabaseReference totalref;
    ValueEventListener totallistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        getSupportActionBar().setTitle("BASKET");
        Button button=findViewById(R.id.placeorder);


        // The phone number is captured once here and used as the user key for every path built in
        // this activity, including inside the row listeners.
        final String mn=FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both strings are written by listeners, so they hold whatever the last callbacks
                // stored; for example a subtotal of "80" and a charge of "10" give "90".
                int ta =Integer.parseInt(totalamount);
                int tb=Integer.parseInt(courierc);
                int tc=ta+tb;
                totalamount2=Integer.toString(tc);

                // A sum of zero means no priced quantity is in the basket, since the zero tier
                // also sets the charge to "0".
                if(totalamount2.equals("0")) {
                    Toast.makeText(basket.this,"Please Select your Items",Toast.LENGTH_LONG).show();
                }
                else if(Integer.parseInt(totalamount2)<50){
                    Toast.makeText(basket.this,"Minimum Order is Rs. 50",Toast.LENGTH_LONG).show();
                }
                else {

                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();


                    // The three profile fields are read separately, and each read can send the
                    // user to usernameadd on its own when its value is "nil".
                    DatabaseReference nameref = firebaseDatabase.getReference("user").child(mn).child("zusername");
                    DatabaseReference addressref = firebaseDatabase.getReference("user").child(mn).child("zaddress");
                    DatabaseReference phoneref = firebaseDatabase.getReference("user").child(mn).child("zphone");

                    phoneref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            uphone = dataSnapshot.getValue().toString();
                            if(uphone.equals("nil")){
                                Toast.makeText(basket.this,"please enter Contact Number !",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(basket.this, usernameadd.class);
                                startActivity(intent);
                            }

                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });


                    nameref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            uname = dataSnapshot.getValue().toString();
                            if(uname.equals("nil")){
                                Toast.makeText(basket.this,"please enter name !",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(basket.this, usernameadd.class);
                                startActivity(intent);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                    // Only the address read goes on to place the order, using whatever the other
                    // two reads have stored in uname and uphone by the time it returns.
                    addressref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            uadd= dataSnapshot.getValue().toString();
                            if(uadd.equals("nil")){
                                Toast.makeText(basket.this,"please enter address !",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(basket.this, usernameadd.class);
                                startActivity(intent);

                            }
                            else if(!"nil".equals(uname) && !"nil".equals(uphone)){
                                // Items brought down to "0" with the minus button are still in the
                                // basket; they are deleted here, and the removal runs
                                // asynchronously without being awaited.
                                clearbasketzeroqty();
                                // The keys amount, name, add and cont are the ones dialog reads in
                                // onCreateDialog.
                                Bundle args = new Bundle();
                                args.putString("amount", totalamount2);
                                args.putString("name", uname);
                                args.putString("add", uadd);
                                args.putString("cont",uphone);
                                dialog dialog=new dialog();
                                dialog.setArguments(args);
                                dialog.show(getSupportFragmentManager(), "Order");

                                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                                // The stored total includes the delivery charge, as a decimal
                                // string.
                                DatabaseReference amount = firebaseDatabase.getReference("user").child(mn).child("basket").child("total");
                                amount.setValue(totalamount2);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                }



            }
        });




        // Persistence can be enabled only before any other use of the database instance, and the
        // call throws otherwise, for example when this activity is created again in the same
        // process; the exception is ignored so the screen still opens.
        try {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        } catch (Exception e) {

        }

        // The list query and the total listener watch the same node, so a quantity write from a
        // row updates both the row and the subtotal.
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference()
                .child("user").child(mn).child("basket").child("items");
        final ListView lvmap = (ListView) findViewById(R.id.basketlistview);
        FirebaseListOptions<lvadapter2> options = new FirebaseListOptions.Builder<lvadapter2>()
                .setLayout(R.layout.lvmap2)
                .setQuery(myRef, lvadapter2.class)
                .build();

        // populateView runs again whenever a row is bound or its data changes, so the click
        // listeners below are replaced each time with ones that capture the current model.
        adapter = new FirebaseListAdapter<lvadapter2>(options) {

            @Override
            protected void populateView(View v, final lvadapter2 model, int position) {

                TextView name = (TextView) v.findViewById(R.id.tvname);
                TextView marketprice = (TextView) v.findViewById(R.id.tvmarketprice);
                TextView ourprice = (TextView) v.findViewById(R.id.tvourprice);
                TextView unit = (TextView) v.findViewById(R.id.tvunit);

                ImageView lvimage=(ImageView) v.findViewById(R.id.lvimage);
                final Button btna =(Button) v.findViewById(R.id.btna);
                final TextView count= (TextView) v.findViewById(R.id.tvcount);
                Button plus= (Button) v.findViewById(R.id.plus);
                Button minus= (Button) v.findViewById(R.id.minus);

                try {
                    plus.setOnClickListener(new View.OnClickListener() {
                        // The reference is built once per listener, when the row is bound, and
                        // points at this item's qty child; item keys are assumed to equal the
                        // item's name.
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        DatabaseReference myRef = database.getReference("user").child(mn).child("basket").child("items").child(model.getName()).child("qty");
                        @Override
                        public void onClick(View v) {

                            // A missing or non-numeric qty falls back to 0, so the first plus
                            // press writes "1".
                            int qty = 0;
                            try {
                                // model is the snapshot from the last bind; after the write the
                                // adapter rebinds the row with the stored value, so the next press
                                // starts from there.
                                qty = Integer.parseInt(model.getQty());

                            } catch (Exception e) {

                            }

                            // The quantity is capped at 20: from 19 a press writes "20", and at 20
                            // the press only shows the limit message.
                            if(qty<20) {
                                // The short vibration marks an accepted press, while a rejected
                                // press gets a toast instead.
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(50);
                                qty++;
                                try {
                                    myRef.setValue(Integer.toString(qty));
                                } catch (Exception e) {

                                }
                            }
                            else{
                                Toast.makeText(basket.this, "Limit Exceeded !", Toast.LENGTH_LONG).show();
                            }

                            // The count updates at once from the local value rather than waiting
                            // for the database round trip; at the limit it simply shows 20 again.
                            String q=Integer.toString(qty);
                            count.setText(q);

                        }
                    });
                } catch (Exception e) {

                }


                try {
                    btna.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                                // Removing the whole item node drops the row from the list and
                                // makes the total listener recompute without it.
                                DatabaseReference myRef = firebaseDatabase.getReference("user").child(mn).child("basket").child("items").child(model.getName());
                                myRef.removeValue();
                            } catch (Exception e) {

                            }

                        }
                    });
                } catch (Exception e) {

                }


                try {
                    minus.setOnClickListener(new View.OnClickListener() {
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        // As with plus, the reference targets this item's qty child and is fixed
                        // when the row is bound.
                        DatabaseReference myRef = database.getReference("user").child(mn).child("basket").child("items").child(model.getName()).child("qty");

                        @Override
                        public void onClick(View v) {

                            int qty = 0;
                            try {
                                qty = Integer.parseInt(model.getQty());

                            } catch (Exception e) {

                            }

                            // Quantity never goes below 0: from 1 a press writes "0", which keeps
                            // the item in the basket until clearbasketzeroqty runs at order time.
                            if(qty>0) {
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(50);
                                qty--;
                                String quantity = Integer.toString(qty);
                                myRef.setValue(quantity);
                            }
                            else{
                                // At 0 the press only shows a message, and the count stays 0.
                                Toast.makeText(basket.this,"Please Add Item !",Toast.LENGTH_LONG).show();
                            }

                            String q=Integer.toString(qty);
                            count.setText(q);
                            
                        }
                    });
                } catch (Exception e) {

                }


                name.setText(model.getName());
                marketprice.setText(getResources().getString(R.string.rs) + model.getMarketprice());
                ourprice.setText(getResources().getString(R.string.rs) + model.getOurprice());
                unit.setText("Per "+model.getUnit());
                // The count shows the stored qty string as it is, while the button handlers work
                // on its parsed value.
                count.setText(model.getQty());
                // showtot is called for every bound row but registers its listener only once; an
                // empty basket binds no row and so never registers it.
                showtot();


                // Picasso fetches the image asynchronously, so the row can appear before its
                // picture.
                Picasso.with(basket.this).load(model.getImgurl()).into(lvimage);
            }
        };
        lvmap.setAdapter(adapter);
    }

    /**
     * Watches the basket items, keeps the subtotal and delivery charge current on screen, and
     * stores them in totalamount and courierc for the place-order button.
     */
    private void showtot(){
        FirebaseAuth firebaseAuth =FirebaseAuth.getInstance();
        FirebaseUser user=firebaseAuth.getCurrentUser();

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference("user").child(user.getPhoneNumber()).child("basket").child("items");
        // A listener that is already registered covers every later change, so repeated calls from
        // populateView stop here.
        if (totallistener != null) {
            return;
        }
        totalref = myRef;
        totallistener = myRef.addValueEventListener(new ValueEventListener() {
            // The running sum lives in the listener and is reset to 0 at the end of each callback,
            // so every snapshot is summed from scratch.
            int total = 0;
            TextView totalview = findViewById(R.id.tvtotal);
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each item adds ourprice times qty, and an item whose price or quantity is not an
                // integer is skipped by the catch; for example prices 30 and 20 with quantities 2
                // and 1 give 80.
                for (DataSnapshot postsnapshot : dataSnapshot.getChildren()) {
                    lvadapter2 item = postsnapshot.getValue(lvadapter2.class);
                    try {
                        int a = Integer.parseInt(item.getOurprice());
                        int b= Integer.parseInt(item.getQty());
                        total = total + a * b;
                    }catch (Exception e){

                    }

                }
                int ca=total;

                    // A zero subtotal sets the charge to "0" locally, without a database read.
                    if (ca == 0) {
                        courierc= "0";
                        TextView ttt = findViewById(R.id.deliverycharge);
                        ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);
                    }
                    else if(ca <=100){
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference myRef=firebaseDatabase.getReference("Adeliverycharge100");
                        ValueEventListener postListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The charge arrives after the subtotal is already shown, so until
                                // then courierc still holds the previous tier's value.
                                courierc= dataSnapshot.getValue().toString();
                                TextView ttt = findViewById(R.id.deliverycharge);
                                ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);


                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {


                            }
                        };
                        myRef.addListenerForSingleValueEvent(postListener);
                    }
                    else if(ca <=200){
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference myRef=firebaseDatabase.getReference("Adeliverycharge200");
                        ValueEventListener postListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                courierc= dataSnapshot.getValue().toString();
                                TextView ttt = findViewById(R.id.deliverycharge);
                                ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);

                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        };
                        myRef.addListenerForSingleValueEvent(postListener);
                    }
                    else if(ca <=500){
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference myRef=firebaseDatabase.getReference("Adeliverycharge500");
                        ValueEventListener postListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                courierc= dataSnapshot.getValue().toString();
                                TextView ttt = findViewById(R.id.deliverycharge);
                                ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);

                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        };
                        myRef.addListenerForSingleValueEvent(postListener);
                    }
                    else if(ca <=800){
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference myRef=firebaseDatabase.getReference("Adeliverycharge800");
                        ValueEventListener postListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                courierc= dataSnapshot.getValue().toString();
                                TextView ttt = findViewById(R.id.deliverycharge);
                                ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        };
                        myRef.addListenerForSingleValueEvent(postListener);
                    }
                    else if(ca <=1000){
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference myRef=firebaseDatabase.getReference("Adeliverycharge1000");
                        ValueEventListener postListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                courierc= dataSnapshot.getValue().toString();
                                 TextView ttt = findViewById(R.id.deliverycharge);
                                 ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);



                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        myRef.addListenerForSingleValueEvent(postListener);
                    }
                    else{
                        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference myRef=firebaseDatabase.getReference("Adeliverycharge1001");
                        ValueEventListener postListener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                courierc= dataSnapshot.getValue().toString();
                                TextView ttt = findViewById(R.id.deliverycharge);
                                ttt.setText("Delivery Charge: " + getResources().getString(R.string.rs)+courierc);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        };
                        myRef.addListenerForSingleValueEvent(postListener);
                    }

                // The subtotal shown and stored leaves out the delivery charge; the place-order
                // click adds it.
                totalview.setText(getResources().getString(R.string.rs) + Integer.toString(total));
                totalamount=Integer.toString(total);
                total = 0;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


        });

    }

    /**
     * Reads the basket items once and deletes each item whose qty is the string "0"; the deletion
     * is keyed by the item's name, the same key the row buttons use.
     */
    private void clearbasketzeroqty(){
        FirebaseAuth firebaseAuth =FirebaseAuth.getInstance();
        FirebaseUser user=firebaseAuth.getCurrentUser();

        final FirebaseDatabase firebaseDatabase1 = FirebaseDatabase.getInstance();
        final DatabaseReference myRefREMOVE = firebaseDatabase1.getReference("user").child(user.getPhoneNumber()).child("basket").child("items");

        myRefREMOVE.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postsnapshot : dataSnapshot.getChildren()) {
                    lvadapter2 removezero = postsnapshot.getValue(lvadapter2.class);
                    try {
                        // Only the exact string "0" matches, so a value such as "00" is kept.
                        if(removezero.getQty().equals("0")){
                            myRefREMOVE.child(removezero.getName()).removeValue();
                        }

                    } catch (Exception e) {
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }


        });




    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter receives data only between onStart and onStop; changes made while the screen
        // is stopped appear when it starts again.
        adapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // totallistener is null when no row was ever bound, in which case there is nothing to
        // remove.
        if (totallistener != null) {
            totalref.removeEventListener(totallistener);
        }
    }
}
