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
import com.google.firebase.database.ValueEventListener;

public class walletpay extends AppCompatDialogFragment {
    int calculate=0;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //getting the layout view
        LayoutInflater inflator= getActivity().getLayoutInflater();
        View view = inflator.inflate(R.layout.walletpay,null);
        builder.setView(view)
                .setTitle("Use Wallet");
        Button x=view.findViewById(R.id.buttonwalletpay);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText v1 =((EditText)view.findViewById(R.id.edittextwallet2));
                String a = v1.getText().toString();
                if(!a.isEmpty()) {
                    String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                    FirebaseDatabase.getInstance().getReference("user").child(phone).child("wallet").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            EditText v1 =((EditText)view.findViewById(R.id.edittextwallet2));
                            String a = v1.getText().toString();
                            int bal =Integer.parseInt(dataSnapshot.getValue().toString());
                            int bal2 =Integer.parseInt(a);
                            if(bal2>=0 && bal>=bal2) {
                                calculate = bal - bal2;
                                FirebaseDatabase walletvalue = FirebaseDatabase.getInstance();
                                DatabaseReference myRef = walletvalue.getReference("user").child(phone).child("wallet");
                                myRef.setValue(calculate);
                                FirebaseDatabase.getInstance().getReference("zcompanyaccount").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        int z=Integer.parseInt(dataSnapshot.getValue().toString());
                                        EditText v1 =((EditText)view.findViewById(R.id.edittextwallet2));
                                        int y=Integer.parseInt(v1.getText().toString());
                                        FirebaseDatabase.getInstance().getReference("zcompanyaccount").setValue(z+y);
                                        dismiss();
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });

                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });}

                    }

        });


        return builder.create();
    }
}
