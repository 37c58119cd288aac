/*
 * Places the signed-in user's basket as an order. On create it writes a server timestamp to
 * user/<phone>/order/lastordertime, reads the order node back once, and uses that value as the key
 * for the new order under order/items. moveRecord copies basket/items to that key and basket/total
 * to order/total, and clears each basket node only after its own copy succeeds. A progress dialog
 * stays up until a move finishes or the read is cancelled; the home button and back both lead to
 * home.
 */
package com.app.gayaapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class senddataonline extends AppCompatActivity {

    /**
     * These fields are set when the object is built, before onCreate, so a user must already be
     * signed in. The phone number keys every path.
     */
    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    final String mn = user.getPhoneNumber();
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference basketitems = database.getReference("user").child(mn).child("basket").child("items");
    DatabaseReference baskettotal = database.getReference("user").child(mn).child("basket").child("total");
    DatabaseReference ordertotal = database.getReference("user").child(mn).child("order").child("total");
    /**
     * The key of the order being placed, read back from lastordertime.
     */
    String lotime;
    ProgressDialog progress;

    /**
     * Copies the value at fromPath to toPath. Only if that write succeeds does it clear fromPath,
     * the basket node that was moved.
     */
    private void moveRecord(final DatabaseReference fromPath, final DatabaseReference toPath) {
        // A missing source node gives a null snapshot value, and setting null at toPath removes
        // whatever is stored there.
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                toPath.setValue(snapshot.getValue())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Each of the two moves shows its own toast, so a fully
                                    // successful order shows this message twice.
                                    Toast.makeText(senddataonline.this, "Order is Given, We Will Give it you within few HOURS", Toast.LENGTH_LONG).show();
                                    // Each move clears only its own node, so the items stay until
                                    // they have been copied.
                                    fromPath.removeValue();
                                    // Both moves dismiss the same dialog; it closes when the first
                                    // of them completes.
                                    progress.dismiss();

                                } else {
                                    Toast.makeText(senddataonline.this, "fail", Toast.LENGTH_LONG).show();
                                    progress.dismiss();
                                }
                            }

                        });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senddataonline);
        //home button
        ImageView btnhome = findViewById(R.id.sendddataonlineimghome);
        btnhome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(senddataonline.this, home.class);
                startActivity(intent);
                finish();
            }
        });
///////

        progress=new ProgressDialog(this);
        ConnectivityManager connec = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
        // Network types 0 and 1 are TYPE_MOBILE and TYPE_WIFI. getNetworkInfo returns null for a
        // type the device lacks, which counts as not connected.
        if ( (connec.getNetworkInfo(0) != null && connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) ||
                (connec.getNetworkInfo(1) != null && connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) ) {

        } else {

            // Without a connection only the dialog text changes. The database calls below still
            // run and the dialog stays up.
            progress.setMessage("Please Connect to INTERNET!");
        }

        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setIndeterminate(true);
        // This is dismissed when a move ends or the order cannot be read.
        progress.show();


        /////       update lasttime of order, used as the new order number///////////
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Map<String, Object> ordertime = new HashMap<>();
        ordertime.put("lastordertime", ServerValue.TIMESTAMP);

        DatabaseReference orderRef = database.getReference("user").child(mn).child("order");
        try {
            // Only lastordertime under the order node is touched by this merge.
            orderRef.updateChildren(ordertime);
        } catch (Exception e) {
            finish();}

        ///////read last order time and move the basket under it///////////////
        FirebaseDatabase.getInstance().getReference("user").child(mn).child("order").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The new order key is whatever lastordertime holds in this snapshot, and it must
                // be non-null here. orderdetails later parses such keys with Long.parseLong.
                lotime = dataSnapshot.child("lastordertime").getValue().toString();
                DatabaseReference orderitems = database.getReference("user").child(mn).child("order").child("items").child(lotime);
                moveRecord(basketitems, orderitems);
                // order/total holds one value only, so each new order overwrites the previous
                // total.
                moveRecord(baskettotal, ordertotal);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(senddataonline.this, "fail", Toast.LENGTH_LONG).show();
                progress.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back always goes to home and closes this screen instead of returning to the previous
        // one.
        startActivity(new Intent(this,home.class));
        finish();
    }
}
