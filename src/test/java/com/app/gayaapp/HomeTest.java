/*
 * Opens the home screen for a signed-in user with a stored profile, then checks the name it shows,
 * the basket icon, and which screen each control starts. The basket icon is read three times
 * around writes to basket/items, so the screen is expected to follow that node for as long as it
 * is open, not just read it once.
 */
package com.app.gayaapp;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    @Test
    public void showsTheNameAndOpensEveryScreen() {
        signInWithProfile("Anu Devi", "MAIN ROAD", "12345", "0");
        Activity activity = Robolectric.buildActivity(home.class).setup().get();
        idle();
        // The stored name is expected to appear in lower case.
        assertEquals("anu devi", ((TextView) activity.findViewById(R.id.tvnamehome)).getText().toString());
        int[] controls = {R.id.order, R.id.asetting, R.id.buttonbasket, R.id.button1, R.id.button2,
                R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8};
        Class<?>[] screens = {orderdetails.class, usernameadd.class, basket.class, ActivityOne.class,
                ActivityTwo.class, ActivityThree.class, ActivityFour.class, ActivityFive.class,
                ActivitySix.class, ActivitySeven.class, ActivityEight.class};
        // controls[i] is expected to open screens[i], so both arrays must keep the same order and
        // length.
        for (int i = 0; i < controls.length; i++) {
            activity.findViewById(controls[i]).performClick();
            next(activity, screens[i]);
        }
    }

    @Test
    public void unsetNameAndTheBasketIcon() {
        signInWithProfile("nil", "nil", "nil", "0");
        Activity activity = Robolectric.buildActivity(home.class).setup().get();
        idle();
        // A name stored as "nil" is expected to show this placeholder text instead.
        assertEquals("Your Name Will Appear Here---", ((TextView) activity.findViewById(R.id.tvnamehome)).getText().toString());
        assertEquals(R.drawable.cartempty, basketIcon(activity));
        // Adding one basket entry and then removing it expects the icon to switch to full and back
        // to empty.
        user("basket/items/Apple").setValue(Collections.singletonMap("qty", "1"));
        idle();
        assertEquals(R.drawable.cartfull, basketIcon(activity));
        user("basket/items/Apple").removeValue();
        idle();
        assertEquals(R.drawable.cartempty, basketIcon(activity));
    }

    private static int basketIcon(Activity activity) {
        // Robolectric records which drawable resource the background was created from.
        return shadowOf(activity.findViewById(R.id.buttonbasket).getBackground()).getCreatedFromResId();
    }
}
