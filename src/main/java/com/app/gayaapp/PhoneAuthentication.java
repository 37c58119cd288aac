/*
 * Signs a user in by phone number in two steps that share the verificationId field:
 * sendverificationcode asks Firebase to text a code, and mCallbacks stores the returned id or,
 * when verification completes without typing, signs in at once. verifySignInCode pairs a typed
 * code with that id to build a credential. After a successful sign-in, home opens in a fresh task
 * and the user's wallet node is read once; only if it is absent are the wallet and three profile
 * fields seeded. A user who is already signed in skips the form, both on creation and on each
 * start.
 */
package com.app.gayaapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

/**
 * Signs the user in with a phone number and SMS code, then opens the main menu (home) and clears this task.
 */
public class PhoneAuthentication extends AppCompatActivity {

    /**
     * editText1 holds the number without its country prefix; editText2 holds the SMS code.
     */
    EditText editText1,editText2;
    /**
     * Set only in onCodeSent and null until then, which the no-argument verifySignInCode checks
     * before building a credential.
     */
    String verificationId;
    /**
     * Assigned only in the signed-out branch of onCreate; the sign-in methods depend on that
     * branch having run.
     */
    private FirebaseAuth mAuth;
    ProgressBar progressBar;
    Button buttonotp;
    Button buttonsignok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // Persistence can only be switched on before the database instance is first used; a
            // later call throws, for example when this activity is created again in the same
            // process, and the empty catch ignores that.
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        }catch (Exception e)
        {

        }
        try {

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                Intent intent = new Intent(PhoneAuthentication.this, home.class);
                // NEW_TASK with CLEAR_TASK makes home the root of a new task, so this screen and
                // anything beneath it leave the back stack and Back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                {
                    // finish() only schedules teardown, so the activity can still inflate and show
                    // this welcome toast.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toastcustomsuccess, (ViewGroup) findViewById(R.id.toastcustom));
                    TextView text = (TextView) layout.findViewById(R.id.texttoast);
                    String status2 = " Welcome ";
                    text.setText(status2);
                    Toast toast = new Toast(getBaseContext());
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {

                // The form layout is set only when no one is signed in.
                setContentView(R.layout.activity_phone_authentication);
                mAuth = FirebaseAuth.getInstance();
                progressBar = (ProgressBar) findViewById(R.id.progressBar);
                buttonotp = (Button) findViewById(R.id.buttonbusinessaccount);
                buttonsignok = (Button) findViewById(R.id.btnsignok);
                editText1 = (EditText) findViewById(R.id.editmobile);
                editText2 = (EditText) findViewById(R.id.editotp);

                buttonotp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendverificationcode();
                        // Sends the Done editor action to both fields after the code is requested,
                        // as if the user had pressed Done on the keyboard.
                        editText1.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        editText2.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    }
                });

                buttonsignok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verifySignInCode();
                    }
                });
            }
        }catch (Exception e)
        {
            // Any exception during setup, such as a failed view lookup or cast, is shown as a long
            // toast with its text instead of escaping onCreate.
            Toast.makeText(getApplicationContext(),"Some Thing Went Wrong: "+e,Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Reads the code the user typed; an empty field, or a code typed before one was sent, only
     * changes the hint and sends nothing.
     */
    private void verifySignInCode(){
        String code = editText2.getText().toString();

        if(!code.isEmpty() && verificationId!=null)
        {
            //verifying the code
            signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId, code));
        }

        else
        {
            editText2.setHint("Enter code...");

        }
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Passing this activity ties the completion listener to its lifecycle, so the Tasks API
        // removes the listener once the activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toastcustomsuccess, (ViewGroup) findViewById(R.id.toastcustom));
                            TextView text = (TextView) layout.findViewById(R.id.texttoast);
                            String status2 = "   Successful   ";
                            text.setText(status2);
                            Toast toast = new Toast(getBaseContext());
                            toast.setView(layout);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // The activity finishes before home starts, but the read below
                            // still completes, because Firebase holds its listener.
                            PhoneAuthentication.this.finish();

                            Intent intent = new Intent(PhoneAuthentication.this, home.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            PhoneAuthentication.this.startActivity(intent);

                            // Firebase reports the number in international form, "+91" followed by
                            // the ten typed digits, and that string is the key of the user's node.
                            final String phoneNumber =FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

                            FirebaseDatabase firebaseDatabase=FirebaseDatabase.getInstance();

                            // The wallet node marks an existing profile: whether it exists alone
                            // decides if the defaults below are written.
                            DatabaseReference databaseReference=firebaseDatabase.getReference("user").child(phoneNumber).child("wallet");

                            // Read once, so nothing stays attached after this screen is gone.
                            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot walletsnapshot) {

                                    // An existing wallet means the profile was seeded before, so
                                    // nothing is overwritten.
                                    if (walletsnapshot.exists())
                                    {

                                    }

                                    else
                                    {

                                        FirebaseDatabase database=FirebaseDatabase.getInstance();

                                        DatabaseReference namewrite= database.getReference("user").child(phoneNumber).child("zusername");
                                        DatabaseReference addresswrite= database.getReference("user").child(phoneNumber).child("zaddress");
                                        DatabaseReference phonewrite= database.getReference("user").child(phoneNumber).child("zphone");

                                        DatabaseReference walletvalue=database.getReference("user").child(phoneNumber).child("wallet");

                                        // All four defaults are strings: the wallet starts at "0",
                                        // and name, address and phone start at "nil".
                                        walletvalue.setValue("0");
                                        namewrite.setValue("nil");
                                        addresswrite.setValue("nil");
                                        phonewrite.setValue("nil");

                                    }


                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        } else {
                            //verification unsuccessful.. display an error message
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            "Incorrect Varification Code" + task.getException().getMessage(), Toast.LENGTH_LONG);
                                    toast.show();

                            } else {
                                Toast.makeText(getApplicationContext(),"Some Thing Went Wrong: "+task.getException(),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    private void sendverificationcode(){
        String phone = editText1.getText().toString();
        if(phone.isEmpty()){
            editText1.setError("Please Enter a Phone Number");
            editText1.requestFocus();
            return;
        }
        // The number must be exactly ten characters: "12345" (five) or an eleven-character entry
        // stops here with an error on the field, and no request is sent.
        if(phone.length() < 10|phone.length() > 10){
            editText1.setError("Please Enter A Valid Number");
            editText1.requestFocus();
            return;
        }

        // The bar stays visible after the code is sent; only the verification-completed and
        // verification-failed callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);

        // Adds the +91 prefix to the typed digits, waits up to 90 seconds for automatic SMS
        // retrieval, and binds the callbacks to this activity.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91"+phone,
                90,
                TimeUnit.SECONDS,
                this,
                mCallbacks);


    }


    /**
     * Receives the result of verifyPhoneNumber; the progress bar is hidden when verification
     * completes on its own or fails.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks=new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            //Getting the code sent by SMS
            progressBar.setVisibility(View.GONE);

            // getSmsCode is non-null when the SMS was read automatically, and placing it in the
            // field shows the user which code is used.
            String code = credential.getSmsCode();
            editText2.setText(code);

            //when the number is verified without an SMS
            //the code is null
            //and the credential itself signs the user in
            if(code!=null){
                //verifying the code
                verifySignInCode(code);
            } else {
                signInWithPhoneAuthCredential(credential);
            }

        }


        @Override
        public void onVerificationFailed(FirebaseException e) {
            progressBar.setVisibility(View.GONE);

            // The exception's own message is the only feedback the user gets for a failed request.
            Toast.makeText(PhoneAuthentication.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }


        @Override
        public void onCodeSent(String sentId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(sentId, forceResendingToken);

            //storing the verification id that is sent to the user
            verificationId = sentId;


        }
    };
    /**
     * Unlike the no-argument overload, this skips the empty and null checks and builds the
     * credential directly from the stored id and the given code.
     */
    private void verifySignInCode(String code) {

        signInWithPhoneAuthCredential(PhoneAuthProvider.getCredential(verificationId,  code));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the signed-in check from onCreate each time the screen becomes visible, not only
        // when it is created.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Intent intent = new Intent(PhoneAuthentication.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toastcustomsuccess, (ViewGroup) findViewById(R.id.toastcustom));
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                String status2 = " Welcome ";
                text.setText(status2);
                Toast toast = new Toast(getBaseContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();

            }

        }
    }
}
