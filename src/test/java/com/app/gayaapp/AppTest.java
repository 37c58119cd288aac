package com.app.gayaapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the app's tests: an empty database and nobody signed in at the start, and the
 * calls a shop owner or a user's phone makes through the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Records are keyed by this number under "user", the same form the sign-in screen produces
     * from ten digits.
     */
    static final String PHONE = "+919876543210";

    @Before
    public void freshServer() {
        FirebaseDatabase.resetForTests();
        FirebaseAuth.getInstance().signOut();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The signed-in user's record. */
    static DatabaseReference user(String path) {
        return ref("user").child(PHONE).child(path);
    }

    /**
     * Database callbacks and posted tasks run only when the main looper is idled. Call this after
     * each write before checking the screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that the screen started this one next; returns its intent. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The value stored at a path, read once as the app reads it. */
    static Object read(DatabaseReference at) {
        // An array lets the anonymous listener hand back the value. It stays null when nothing is
        // stored or the read is cancelled.
        final Object[] value = new Object[1];
        at.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Without idling, the callback has not run yet and null would be returned.
        idle();
        return value[0];
    }

    /** The code in the sign-in stand-in's latest "SMS" log line. */
    static String lastCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // This fails when the provider has logged nothing yet, so call it only after a code was
        // sent.
        String message = logs.get(logs.size() - 1).msg;
        // The code is taken as the last six characters of the message.
        return message.substring(message.length() - 6);
    }

    /** Signs PHONE in through the sign-in stand-in, as PhoneAuthentication does. */
    static void signIn() {
        final String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(PHONE, 90, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        // Only onCodeSent matters here. Its id pairs with the code from lastCode()
                        // below.
                        id[0] = verificationId;
                    }
                });
        // The id is set only after this idle, so signInWithCredential must come after it.
        idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], lastCode()));
        idle();
    }

    /** A signed-in user whose profile and wallet are stored. */
    static void signInWithProfile(String name, String address, String phone, String wallet) {
        signIn();
        // Values are stored as strings, like the default record a new user gets ("nil" and "0").
        user("zusername").setValue(name);
        user("zaddress").setValue(address);
        user("zphone").setValue(phone);
        user("wallet").setValue(wallet);
        idle();
    }
}
