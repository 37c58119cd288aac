// Stand-in for Firebase Auth's FirebaseAuth: signs in whoever enters the code PhoneAuthProvider made for their number.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The returned task is already complete here, whereas Firebase finishes sign-in later, over
     * the network.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String[] numberAndCode = PhoneAuthProvider.sent.get(credential.verificationId);
        if (numberAndCode != null && numberAndCode[1].equals(credential.getSmsCode())) {
            currentUser = new FirebaseUser(numberAndCode[0]);
            result.setResult(new AuthResult());
        } else {
            result.setException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        return result.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
