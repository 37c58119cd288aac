/*
 * Runs the sign-in screen end to end: it types into the screen's fields, taps its buttons, then
 * reads field errors, hints, toasts, the next screen started and the stored user record. The code
 * to enter comes from lastCode(), which reads the latest sign-in log line, so a number must be
 * submitted before that read.
 */
package com.app.gayaapp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneAuthenticationTest extends AppTest {

    /**
     * Sets the text, clicks, then idles so the click's callbacks have run before the caller
     * checks.
     */
    private static void type(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        activity.findViewById(button).performClick();
        idle();
    }

    /** The text of the latest toast, plain or on the app's custom view. */
    static String toast() {
        // Toasts may carry a custom view with a texttoast field; when there is no view or no such
        // field, the plain toast text is used.
        View view = ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.texttoast);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString().trim();
    }

    @Test
    public void newUserSignsInAndGetsADefaultRecord() {
        Activity activity = Robolectric.buildActivity(PhoneAuthentication.class).setup().get();
        // Ten digits with no prefix; the record is then read under PHONE, so the screen is
        // expected to key it by the number with +91 in front.
        type(activity, R.id.editmobile, "9876543210", R.id.buttonbusinessaccount);
        // The progress bar is expected to show while the code is awaited.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        type(activity, R.id.editotp, lastCode(), R.id.btnsignok);
        assertEquals("Successful", toast());
        next(activity, home.class);
        // A new user is expected to get a wallet of "0" and "nil" in each profile field.
        assertEquals("0", read(user("wallet")));
        for (String field : new String[] {"zusername", "zaddress", "zphone"}) {
            assertEquals("nil", read(user(field)));
        }
    }

    @Test
    public void badInputIsRefusedAndAnExistingRecordIsKept() {
        // A record exists first, then sign-out makes the screen ask for a number again.
        signInWithProfile("ANU", "MAIN ROAD", "12345", "50");
        FirebaseAuth.getInstance().signOut();
        Activity activity = Robolectric.buildActivity(PhoneAuthentication.class).setup().get();
        EditText number = activity.findViewById(R.id.editmobile);
        EditText code = activity.findViewById(R.id.editotp);
        // An empty number and a five-digit number each set an error on the field.
        type(activity, R.id.editmobile, "", R.id.buttonbusinessaccount);
        assertEquals("Please Enter a Phone Number", number.getError().toString());
        type(activity, R.id.editmobile, "98765", R.id.buttonbusinessaccount);
        assertEquals("Please Enter A Valid Number", number.getError().toString());
        // A code entered before any number was sent must not start a screen.
        type(activity, R.id.editotp, "123456", R.id.btnsignok);
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(activity, R.id.editmobile, "9876543210", R.id.buttonbusinessaccount);
        // An empty code only sets a hint.
        type(activity, R.id.editotp, "", R.id.btnsignok);
        assertEquals("Enter code...", code.getHint().toString());
        String right = lastCode();
        // Picks any six digits other than the right code, so the wrong-code path runs.
        type(activity, R.id.editotp, right.equals("123456") ? "654321" : "123456", R.id.btnsignok);
        assertTrue(toast().startsWith("Incorrect Varification Code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        type(activity, R.id.editotp, right, R.id.btnsignok);
        next(activity, home.class);
        // The existing record must be kept: the wallet stays "50" and the name is not overwritten.
        assertEquals("50", read(user("wallet")));
        assertEquals("ANU", read(user("zusername")));
    }

    @Test
    public void signedInUserGoesStraightToTheMainMenu() {
        // A user who is already signed in is sent straight to home with a Welcome toast, without
        // any input.
        signIn();
        Activity activity = Robolectric.buildActivity(PhoneAuthentication.class).setup().get();
        idle();
        next(activity, home.class);
        assertEquals("Welcome", toast());
    }
}
