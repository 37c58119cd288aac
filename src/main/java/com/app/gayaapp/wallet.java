/*
 * Shows the signed-in user's wallet balance live, checks connectivity every two seconds to switch
 * between a green and a red tick, and lets the user pay a typed amount from the balance. A payment
 * is a chain of steps: a transaction lowers user/<phone>/wallet, and only if it commits is a
 * history entry written and a second transaction adds the same amount to zcompanyaccount, whose
 * completion shows the walletpaid dialog. The balance listener and the polling handler are set up
 * in onCreate and must both be released in onDestroy.
 */
package com.app.gayaapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class wallet extends AppCompatActivity {
    /**
     * Set by each run of the wallet transaction to the new balance just before that balance is
     * stored.
     */
    int calculate=0;
    Handler handler;
    /**
     * Kept as fields so that onDestroy can detach exactly the listener that onCreate attached.
     */
    DatabaseReference walletref;
    ValueEventListener walletlistener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ((ImageView)findViewById(R.id.wimagetick)).setBackgroundResource(R.drawable.gtick);
        handler = new Handler();
        // The gap between connectivity checks is two seconds, and the first check also waits this
        // long.
        final int delay = 2000; // 1000 milliseconds == 1 second
        // periodically show whether a mobile or wifi connection is up
        handler.postDelayed(new Runnable() {
            public void run() {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // a type the device lacks has no network info and counts as not connected
                if((manager.getNetworkInfo(0) != null && manager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) || (manager.getNetworkInfo(1) != null && manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED))
                {
                    ((ImageView)findViewById(R.id.wimagetick)).setBackgroundResource(R.drawable.gtick);
                }else
                {
                    ((ImageView)findViewById(R.id.wimagetick)).setBackgroundResource(R.drawable.rtick);
                }
                // Re-posts itself, so the check repeats until onDestroy clears the handler's
                // queue.
                handler.postDelayed(this, delay);
            }
        }, delay);

        // Requires a signed-in user with a phone number, because that number is the key of the
        // user's records under user.
        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        walletref = FirebaseDatabase.getInstance().getReference("user").child(phone).child("wallet");
        walletlistener = walletref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Every change to the stored balance refreshes the text, so a stored 300 shows as
                // the rs string followed by 300.
                String wallet=dataSnapshot.getValue().toString();
                TextView x=findViewById(R.id.textviewwallet);
                x.setText(getResources().getString(R.string.rs)+wallet);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        Button walletpay= findViewById(R.id.walletpaybutton);
        walletpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked when the button is tapped; if neither mobile nor wifi is connected, no
                // transaction starts and the ok dialog is shown instead.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if((manager.getNetworkInfo(0) != null && manager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) || (manager.getNetworkInfo(1) != null && manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED))
                {

                    EditText v = ((EditText) findViewById(R.id.edittextwallet));
                    String a = v.getText().toString();
                    // An empty amount does nothing and shows no message.
                    if (!a.isEmpty()) {
                        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                        // The amount typed at the tap is the one paid. The balance and the company
                        // account are changed in transactions, so payments at the same time each
                        // count.
                        FirebaseDatabase.getInstance().getReference("user").child(phone).child("wallet").runTransaction(new Transaction.Handler() {
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                // null until the balance is known here; the server then runs this again
                                if (currentData.getValue() == null) {
                                    return Transaction.success(currentData);
                                }
                                // The balance and the typed amount are parsed as whole numbers on
                                // each run, because the server may rerun this with a newer
                                // balance.
                                int bal = Integer.parseInt(currentData.getValue().toString());
                                int bal2 = Integer.parseInt(a);
                                // Only a non-negative amount no larger than the balance is paid:
                                // with a balance of 500, an amount of 200 stores 300, 500 stores
                                // 0, and 600 aborts so nothing is written.
                                if (bal2 >= 0 && bal >= bal2) {
                                    calculate = bal - bal2;
                                    currentData.setValue(calculate);
                                    return Transaction.success(currentData);
                                }
                                return Transaction.abort();
                            }

                            @Override
                            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                // An aborted or failed payment ends here, with no history entry,
                                // no company credit and no dialog.
                                if (committed && dataSnapshot.exists()) {
                                    FirebaseDatabase walletvalue = FirebaseDatabase.getInstance();
                                    DatabaseReference myRef2 = walletvalue.getReference("user").child(phone).child("wallethistory");
                                    Map tet = new HashMap<>();
                                    // The history entry is keyed by the current time in
                                    // milliseconds and holds the snapshot after commit, which is
                                    // the remaining balance and not the amount paid; paying 200
                                    // from 500 records 300.
                                    tet.put(Long.toString(System.currentTimeMillis()), dataSnapshot.getValue());
                                    try {
                                        // updateChildren adds this one timestamp key under
                                        // wallethistory and leaves the existing entries in place.
                                        myRef2.updateChildren(tet);
                                    } catch (Exception e) {
                                    }
                                    FirebaseDatabase.getInstance().getReference("zcompanyaccount").runTransaction(new Transaction.Handler() {
                                        @NonNull
                                        @Override
                                        public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                            // A missing company account counts as 0, so a first
                                            // payment of 200 sets it to 200; otherwise an account
                                            // of 1000 plus a payment of 200 stores 1200.
                                            int account = currentData.getValue() == null ? 0 : Integer.parseInt(currentData.getValue().toString());
                                            int paid = Integer.parseInt(a);
                                            currentData.setValue(account + paid);
                                            return Transaction.success(currentData);
                                        }

                                        @Override
                                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                            // Runs whether or not the company credit committed,
                                            // then hides the amount field, the symbol, the button
                                            // and the note, so this screen offers no second
                                            // payment.
                                            walletpaid m = new walletpaid();
                                            m.show(getSupportFragmentManager(), "Order");
                                            ((EditText) findViewById(R.id.edittextwallet)).setVisibility(View.GONE);
                                            ((TextView) findViewById(R.id.rupeesymbol)).setVisibility(View.GONE);
                                            ((Button) findViewById(R.id.walletpaybutton)).setVisibility(View.GONE);
                                            ((TextView) findViewById(R.id.tvvsecure)).setVisibility(View.GONE);

                                        }
                                    });

                                }
                            }
                        });

                    }
                }
                else
                {
                    // Shown only when the tap found no connection.
                    ok m = new ok();
                    m.show(getSupportFragmentManager(),"Order");
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending connectivity check, so the polling loop ends with the activity.
        handler.removeCallbacksAndMessages(null);
        // Stops balance updates from reaching the views of a destroyed activity.
        walletref.removeEventListener(walletlistener);
    }
}
