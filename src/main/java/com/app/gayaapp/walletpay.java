/*
 * Pays a typed amount from the signed-in user's wallet with the same two transactions as the
 * wallet screen: the balance is lowered, and if that commits, zcompanyaccount is raised by the
 * same amount. Unlike that screen, it checks no connectivity and writes no wallethistory entry.
 * The dialog closes itself once the company transaction completes.
 */
package com.app.gayaapp;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class walletpay extends AppCompatDialogFragment {
    /**
     * Set by each run of the balance transaction to the new balance before that balance is stored.
     */
    int calculate=0;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //getting the layout view
        LayoutInflater inflator= getActivity().getLayoutInflater();
        View view = inflator.inflate(R.layout.walletpay,null);
        builder.setView(view)
                .setTitle("Use Wallet");
        // A button inside the custom view does not close the dialog by itself, so only the
        // completion at the end of the chain dismisses it.
        Button x=view.findViewById(R.id.buttonwalletpay);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the inflated view when the button is tapped, so the amount paid is
                // whatever is typed at that moment.
                EditText v1 =((EditText)view.findViewById(R.id.edittextwallet2));
                String a = v1.getText().toString();
                // An empty amount leaves the dialog open and does nothing.
                if(!a.isEmpty()) {
                    String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    // The amount typed at the tap is paid, in transactions, as in the wallet screen.
                    FirebaseDatabase.getInstance().getReference("user").child(phone).child("wallet").runTransaction(new Transaction.Handler() {
                        @NonNull
                        @Override
                        public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                            if (currentData.getValue() == null) {
                                return Transaction.success(currentData);
                            }
                            int bal =Integer.parseInt(currentData.getValue().toString());
                            int bal2 =Integer.parseInt(a);
                            // Follows the same rule as the wallet screen: a balance of 500 and an
                            // amount of 200 store 300, while an amount above the balance or below
                            // zero aborts.
                            if(bal2>=0 && bal>=bal2) {
                                calculate = bal - bal2;
                                currentData.setValue(calculate);
                                return Transaction.success(currentData);
                            }
                            return Transaction.abort();
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                            // When the payment aborts or fails, the dialog stays open with no
                            // message and the company account is left unchanged.
                            if (committed && dataSnapshot.exists()) {
                                FirebaseDatabase.getInstance().getReference("zcompanyaccount").runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                        // A missing company account starts from 0.
                                        int account = currentData.getValue() == null ? 0 : Integer.parseInt(currentData.getValue().toString());
                                        int paid = Integer.parseInt(a);
                                        currentData.setValue(account + paid);
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                        // Closes the dialog whether or not the company credit
                                        // committed.
                                        dismiss();
                                    }
                                });

                            }
                        }
                    });}

                    }

        });


        return builder.create();
    }
}
