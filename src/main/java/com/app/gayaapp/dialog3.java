/*
 * Asks whether to cancel the order whose number is passed as "orderno". Confirming moves the order
 * record from user/<phone>/order/items/<number> to user/<phone>/order/canceledorder/<number> with
 * moveRecord, calls orderdetails.pp and closes the dialog, while the other button only closes it.
 * The move reads the record, writes the copy, and deletes the source only after that write
 * succeeds.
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
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class dialog3 extends AppCompatDialogFragment {


    private Button btnodialog3;
    private Button buttoncancel;
    String orderno;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity()) ;
        LayoutInflater inflater= getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.orderdialog3,null);

        // The order number is both shown to the user and used as the child key for both database
        // paths.
        orderno=getArguments().getString("orderno");
        TextView tnoo=view.findViewById(R.id.tvono);
        tnoo.setText(orderno);

        builder.setView(view)
                .setTitle("Do you want to Cancel the Order");

        btnodialog3=view.findViewById(R.id.btnodialog3);
        buttoncancel=view.findViewById(R.id.yespay);

            buttoncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Paths are keyed by the signed-in user's phone number, so a user must be
                    // signed in when the button is pressed.
                    final String mn=FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

                    DatabaseReference fromPathRef = firebaseDatabase.getReference("user").child(mn).child("order").child("items").child(orderno);
                    DatabaseReference toPathRef  = firebaseDatabase.getReference("user").child(mn).child("order").child("canceledorder").child(orderno);
                    moveRecord(fromPathRef,toPathRef);
                    // The move runs asynchronously, so pp is called as soon as the move has
                    // started, before the record has been copied or removed.
                    orderdetails.pp();
                    dismiss();
                }
            });



        btnodialog3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return builder.create();
    }


    /**
     * Copies whatever is at fromPath to toPath with one single-value read, and deletes the source
     * only when the write succeeds, so a failed write leaves the order where it was.
     */
    private void moveRecord(final DatabaseReference fromPath, final DatabaseReference toPath) {
        fromPath.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the source node is absent the value is null, and writing null to toPath
                // removes anything stored there.
                toPath.setValue(dataSnapshot.getValue())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    final String mn=FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

                                    // The source is deleted through a path rebuilt from orderno,
                                    // which names the same node as fromPath for the call made from
                                    // the cancel button.
                                    DatabaseReference fromPathRef = firebaseDatabase.getReference("user").child(mn).child("order").child("items").child(orderno);
                                    fromPathRef.removeValue();
                                }
                            }
                        });
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });

    }



}
