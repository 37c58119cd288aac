/*
 * Lets the signed-in user save a name, address and contact phone under user/<phone>/zusername,
 * zaddress and zphone, then opens home.
 */
package com.app.gayaapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class usernameadd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usernameadd);
        Button savebutton = findViewById(R.id.sbutton);
        savebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                final FirebaseUser user = firebaseAuth.getCurrentUser();
                final String mn = user.getPhoneNumber();
                EditText name = findViewById(R.id.etn);
                EditText address = (EditText) findViewById(R.id.eta);
                EditText phone = (EditText) findViewById(R.id.etp);
                //  check that every field is filled
                if (name.getText().toString().isEmpty()||address.getText().toString().isEmpty()||phone.getText().toString().isEmpty())
                {
                    Toast.makeText(usernameadd.this, "Please Enter Name,Phone and Address", Toast.LENGTH_LONG).show();
                }
                else{
                    {
                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                        DatabaseReference myRef0 = database.getReference("user").child(mn).child("zusername");
                        DatabaseReference myRef1 = database.getReference("user").child(mn).child("zaddress");
                        DatabaseReference myRef2 = database.getReference("user").child(mn).child("zphone");

                        // Name and address are stored upper-cased. The typed phone is stored as
                        // entered and is separate from the sign-in phone number that keys the
                        // path.
                        myRef0.setValue(name.getText().toString().toUpperCase());
                        myRef1.setValue(address.getText().toString().toUpperCase());
                        myRef2.setValue(phone.getText().toString());
                        // setValue returns at once, so this toast appears before the writes are
                        // confirmed.
                        Toast.makeText(usernameadd.this, " Information UPDATED Successful", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(usernameadd.this, home.class);
                        // This activity is not finished, so back from home returns to this form.
                        startActivity(intent);

                    }
                }

            } });
    }
}
