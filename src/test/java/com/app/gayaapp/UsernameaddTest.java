/*
 * Robolectric tests of the profile screen usernameadd. save fills the three fields, taps the save
 * button and idles, so the writes and any started screen are in place before the checks read them
 * back.
 */
package com.app.gayaapp;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UsernameaddTest extends AppTest {

    /**
     * The order is name, address and phone. save's values follow this order, and fewer than three
     * values throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] FIELDS = {R.id.etn, R.id.eta, R.id.etp};

    private static void save(Activity activity, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.sbutton).performClick();
        idle();
    }

    @Test
    public void savesTheProfileAndOpensTheMainMenu() {
        signInWithProfile("nil", "nil", "nil", "0");
        Activity activity = Robolectric.buildActivity(usernameadd.class).setup().get();
        save(activity, "Anu Devi", "12 Main Road", "98765 43210");
        // Name and address are stored upper-cased, and the phone exactly as typed, space included.
        assertEquals("ANU DEVI", read(user("zusername")));
        assertEquals("12 MAIN ROAD", read(user("zaddress")));
        assertEquals("98765 43210", read(user("zphone")));
        next(activity, home.class);
    }

    @Test
    public void anEmptyFieldStoresNothing() {
        signInWithProfile("nil", "nil", "nil", "0");
        Activity activity = Robolectric.buildActivity(usernameadd.class).setup().get();
        // Each try blanks one field in turn on the same screen; none may write or open a screen,
        // so the nil profile stays.
        String[][] tries = {{"", "Road", "1"}, {"Anu", "", "1"}, {"Anu", "Road", ""}};
        for (String[] values : tries) {
            save(activity, values);
            assertEquals("Please Enter Name,Phone and Address", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals("nil", read(user("zusername")));
        assertEquals("nil", read(user("zaddress")));
        assertEquals("nil", read(user("zphone")));
    }
}
