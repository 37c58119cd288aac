/*
 * Robolectric tests that walk a shopper through the app. Each test seeds the database through ref
 * or user, opens screens with start, taps views, and then checks the texts shown, the latest toast
 * and the values read back. The static helpers build on one another. stock and charges write the
 * data the screens read. items opens Category 1 and then its item list. shop fills that list and
 * opens the basket. order taps Place order and looks up the dialog tagged Order. Row and dialog
 * reads idle first, so posted main-looper work has run before anything is checked.
 */
package com.app.gayaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shopping from a category screen through the item list and the basket to a placed order. */
@Config(qualifiers = "h800dp")
public class ShoppingTest extends AppTest {

    /** Stores items (name, our price, …) under Category 1/Fruits as the shop's owner does. */
    static void stock(String... namesAndPrices) {
        // Arguments pair up as name and price, so the loop steps by two; an odd count fails with
        // ArrayIndexOutOfBoundsException on the last name. Items are keyed by name, so a repeated
        // name replaces the earlier item.
        for (int i = 0; i < namesAndPrices.length; i += 2) {
            ref("ItemList/Category 1/Fruits/" + namesAndPrices[i]).setValue(item(namesAndPrices[i], namesAndPrices[i + 1]));
        }
    }

    static Map<String, Object> item(String name, String ourprice) {
        Map<String, Object> item = new HashMap<>();
        item.put("name", name);
        // Every item made here has market price 99 and unit kg, which is why Apple at 40 shows as
        // "Apple ₹99 ₹40 Per kg".
        item.put("marketprice", "99");
        item.put("ourprice", ourprice);
        item.put("unit", "kg");
        return item;
    }

    /** The owner's delivery charges: 20 up to 100, 30 up to 200, 40, 50, 60 up to 1000, none above. */
    static void charges() {
        int[] bands = {100, 200, 500, 800, 1000, 1001};
        for (int i = 0; i < bands.length; i++) {
            // The charge is 20 + 10·i for i 0 to 4 (100→20, 200→30, 500→40, 800→50, 1000→60), and
            // the last key, Adeliverycharge1001 at i = 5, gets 0.
            ref("Adeliverycharge" + bands[i]).setValue(i < 5 ? 20 + 10 * i : 0);
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume; idle then runs the
        // main-looper tasks those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The i-th row the list shows, once pending deliveries and layout are done. */
    static View row(Activity screen, int list, int i) {
        idle();
        // getChildAt indexes the rows that are laid out, not adapter positions, so i matches the
        // item position only while the list is unscrolled; a row with no view gives null.
        return ((ListView) screen.findViewById(list)).getChildAt(i);
    }

    static void tap(View in, int id) {
        in.findViewById(id).performClick();
    }

    /** Opens Category 1's screen and taps its first sub-category. */
    static itemlist items() {
        ActivityOne category = start(ActivityOne.class, null);
        ListView list = category.findViewById(R.id.categorylist);
        // The clicked view comes from row, so the list has been idled and laid out before position
        // 0 is clicked.
        list.performItemClick(row(category, R.id.categorylist, 0), 0, 0);
        return start(itemlist.class, next(category, itemlist.class));
    }

    /** Taps plus on each item list row as often as given, then opens the basket from the list. */
    static basket shop(int... taps) {
        itemlist items = items();
        // Row i gets taps[i] plus taps; shop() with no arguments taps nothing and opens an empty
        // basket.
        for (int i = 0; i < taps.length; i++) {
            for (int t = 0; t < taps[i]; t++) {
                tap(row(items, R.id.lvitemlistid, i), R.id.plus);
            }
        }
        tap(items.getWindow().getDecorView(), R.id.buttonbasket);
        return start(basket.class, next(items, basket.class));
    }

    /** Taps Place order once the basket's figures are in; returns the order dialog, if any. */
    static DialogFragment order(basket basket) {
        idle();
        tap(basket.getWindow().getDecorView(), R.id.placeorder);
        idle();
        // The result is null when no dialog was shown, which is how the placing test detects each
        // refusal.
        return (DialogFragment) basket.getSupportFragmentManager().findFragmentByTag("Order");
    }

    @Test
    public void eachCategoryScreenListsItsSubCategoriesAndOpensOne() {
        Class<?>[] screens = {ActivityOne.class, ActivityTwo.class, ActivityThree.class, ActivityFour.class,
                ActivityFive.class, ActivitySix.class, ActivitySeven.class, ActivityEight.class};
        // All eight categories are seeded before any screen opens, so each screen has to pick out
        // its own category and still show exactly two rows.
        for (int n = 1; n <= 8; n++) {
            ref("ItemList/Category " + n + "/Fruits/Apple").setValue(item("Apple", "40"));
            ref("ItemList/Category " + n + "/Greens/Spinach").setValue(item("Spinach", "20"));
        }
        for (int n = 1; n <= 8; n++) {
            Activity screen = start(screens[n - 1].asSubclass(Activity.class), null);
            ListView list = screen.findViewById(R.id.categorylist);
            assertEquals(2, list.getChildCount());
            assertEquals("Fruits", ((TextView) list.getChildAt(0)).getText());
            // Row 1 is Greens; the intent the click starts carries the category in extra a1 and
            // the sub-category in b1.
            list.performItemClick(row(screen, R.id.categorylist, 1), 1, 1);
            Intent intent = next(screen, itemlist.class);
            assertEquals("Category " + n, intent.getStringExtra("a1"));
            assertEquals("Greens", intent.getStringExtra("b1"));
        }
    }

    @Test
    public void itemListFillsTheBasketFliesToItAndOpensMenuBasketAndPicture() {
        signIn();
        stock("Apple", "40", "Banana", "25");
        itemlist items = items();
        View apple = row(items, R.id.lvitemlistid, 0);
        assertEquals(2, ((ListView) items.findViewById(R.id.lvitemlistid)).getChildCount());
        assertEquals("Banana", text(row(items, R.id.lvitemlistid, 1), R.id.tvname));
        assertEquals("Apple ₹99 ₹40 Per kg", text(apple, R.id.tvname) + " " + text(apple, R.id.tvmarketprice)
                + " " + text(apple, R.id.tvourprice) + " " + text(apple, R.id.tvunit));

        ViewGroup window = (ViewGroup) items.getWindow().getDecorView();
        View spark = items.findViewById(R.id.spark_button);
        // The plus tap adds a second child to the decor view, and that child is gone again once
        // idle has run.
        tap(apple, R.id.plus);
        assertEquals(2, window.getChildCount());
        // Runs main-looper tasks one at a time, at most 500, and stops once the spark button's
        // scale leaves 1, so the scale is caught mid-animation before idle runs the rest.
        for (int i = 0; i < 500 && spark.getScaleX() == 1f; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(spark.getScaleX() > 1f);
        idle();
        assertEquals(1, window.getChildCount());
        assertEquals("1", text(apple, R.id.tvcount));
        // The stored basket entry is the stocked item map with qty "1" added.
        Map<String, Object> stored = item("Apple", "40");
        stored.put("qty", "1");
        assertEquals(stored, read(user("basket/items/Apple")));
        tap(apple, R.id.minus);
        idle();
        assertEquals("0", text(apple, R.id.tvcount));
        // Counting down to zero keeps the entry, with qty "0".
        assertEquals("0", read(user("basket/items/Apple/qty")));

        tap(apple, R.id.lvimage);
        idle();
        DialogFragment picture = (DialogFragment) items.getSupportFragmentManager().findFragmentByTag("Order");
        assertTrue(picture instanceof dialog2);
        assertEquals("APPLE", text(picture.getDialog().getWindow().getDecorView(), R.id.alertTitle));

        tap(window, R.id.itemlistmenubutton);
        next(items, home.class);
        tap(window, R.id.buttonbasket);
        next(items, basket.class);
    }

    @Test
    public void itemCountStaysWithinZeroAndTwenty() {
        signIn();
        stock("Apple", "40");
        View apple = row(items(), R.id.lvitemlistid, 0);
        // The first 20 taps take the count from 0 to 20, and the 21st is refused with a toast; the
        // 21 minus taps below mirror this down to 0.
        for (int i = 0; i < 21; i++) {
            tap(apple, R.id.plus);
        }
        assertEquals("Limit Exceeded !", ShadowToast.getTextOfLatestToast());
        assertEquals("20", text(apple, R.id.tvcount));
        assertEquals("20", read(user("basket/items/Apple/qty")));
        for (int i = 0; i < 21; i++) {
            tap(apple, R.id.minus);
        }
        assertEquals("Please Add Item !", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(apple, R.id.tvcount));
        assertEquals("0", read(user("basket/items/Apple/qty")));
    }

    @Test
    public void theItemListCountsOnFromTheBasket() {
        signIn();
        stock("Apple", "40");
        // The row shows the stored "3", and the next plus goes from 3 to 4, not from 0 to 1.
        user("basket/items/Apple/qty").setValue("3");
        View apple = row(items(), R.id.lvitemlistid, 0);
        assertEquals("3", text(apple, R.id.tvcount));
        tap(apple, R.id.plus);
        assertEquals("4", read(user("basket/items/Apple/qty")));
    }

    @Test
    public void basketChangesItemsTotalsThemAndOffersTheOrder() {
        signInWithProfile("RAM", "MAIN ROAD", "9876543210", "0");
        charges();
        stock("Apple", "40", "Banana", "25", "Cherry", "30");
        // Apple 2 × 40 + Banana 25 + Cherry 30 = ₹135.
        basket basket = shop(2, 1, 1);
        assertEquals("Banana 1", text(row(basket, R.id.basketlistview, 1), R.id.tvname) + " "
                + text(row(basket, R.id.basketlistview, 1), R.id.tvcount));
        assertEquals("₹135", text(basket.getWindow().getDecorView(), R.id.tvtotal));
        // After these taps Apple is 3 × 40 = 120, Banana is at 0 and Cherry is removed, so the
        // total is ₹120. That falls in the band up to 200, which charges ₹30.
        tap(row(basket, R.id.basketlistview, 0), R.id.plus);
        tap(row(basket, R.id.basketlistview, 1), R.id.minus);
        // btna deletes the whole entry, unlike minus, which leaves qty "0".
        tap(row(basket, R.id.basketlistview, 2), R.id.btna);
        idle();
        assertEquals("3", read(user("basket/items/Apple/qty")));
        assertEquals("0", read(user("basket/items/Banana/qty")));
        assertNull(read(user("basket/items/Cherry")));
        assertEquals("₹120", text(basket.getWindow().getDecorView(), R.id.tvtotal));
        assertEquals("Delivery Charge: ₹30", text(basket.getWindow().getDecorView(), R.id.deliverycharge));

        View dialog = order(basket).getDialog().getWindow().getDecorView();
        assertEquals("GIVE ORDER", text(dialog, R.id.alertTitle));
        assertEquals("₹150 RAM MAIN ROAD Contact No. : 9876543210", text(dialog, R.id.showamount) + " "
                + text(dialog, R.id.oname) + " " + text(dialog, R.id.dadd) + " " + text(dialog, R.id.tvcont));
        // The amount is total plus charge, 120 + 30 = 150, and opening the dialog writes it to
        // basket/total and drops Banana's zero entry.
        assertEquals("150", read(user("basket/total")));
        assertEquals("[Apple]", String.valueOf(((Map<?, ?>) read(user("basket/items"))).keySet()));
    }

    @Test
    public void deliveryChargeIsReadFromTheTotalsBand() {
        signIn();
        charges();
        stock("Melon", "100");
        basket basket = shop(1);
        // Melon at 100 makes qty n cost n × 100. Up to 100 pays 20, 200 pays 30, 300–500 pay 40,
        // 600–800 pay 50, 900–1000 pay 60, and 1100 pays 0.
        String[] charge = {"20", "30", "40", "40", "40", "50", "50", "50", "60", "60", "0"};
        for (int qty = 1; qty <= 11; qty++) {
            assertEquals("₹" + qty + "00", text(basket.getWindow().getDecorView(), R.id.tvtotal));
            assertEquals("Delivery Charge: ₹" + charge[qty - 1], text(basket.getWindow().getDecorView(), R.id.deliverycharge));
            tap(row(basket, R.id.basketlistview, 0), R.id.plus);
            idle();
        }
    }

    @Test
    public void theBasketReadsTheChargeOfItsBandOnlyAndStopsOnceLeft() {
        signIn();
        charges();
        stock("Melon", "100");
        shop(2);
        // This second basket screen is built with no intent, and its controller is kept so the
        // screen can be destroyed later.
        ActivityController<basket> screen = Robolectric.buildActivity(basket.class).setup();
        View view = screen.get().getWindow().getDecorView();
        tap(row(screen.get(), R.id.basketlistview, 0), R.id.minus);
        idle();
        // The minus moved the total from 200 to 100. Changing the 200 band afterwards leaves ₹20
        // shown, so only the current band's key is read.
        ref("Adeliverycharge200").setValue(35);
        idle();
        assertEquals("Delivery Charge: ₹20", text(view, R.id.deliverycharge));
        screen.pause().stop().destroy();
        // After destroy the view still shows ₹100, although qty 3 would give ₹300, so the screen
        // stopped listening.
        user("basket/items/Melon/qty").setValue("3");
        idle();
        assertEquals("₹100", text(view, R.id.tvtotal));
    }

    @Test
    public void placingNeedsItemsFiftyRupeesAndAProfile() {
        signInWithProfile("nil", "nil", "nil", "0");
        charges();
        stock("Pea", "10");
        basket basket = shop();
        assertNull(order(basket));
        assertEquals("Please Select your Items", ShadowToast.getTextOfLatestToast());

        // Pea 1 × 10 plus the 20 charge is 30, which is under the minimum.
        basket = shop(1);
        assertNull(order(basket));
        assertEquals("Minimum Order is Rs. 50", ShadowToast.getTextOfLatestToast());

        // These two taps make 3 × 10 + 20 = 50, which passes the minimum, so the minimum includes
        // the delivery charge and lets exactly 50 through.
        tap(row(basket, R.id.basketlistview, 0), R.id.plus);
        tap(row(basket, R.id.basketlistview, 0), R.id.plus);
        assertNull(order(basket));
        assertEquals("please enter address !", ShadowToast.getTextOfLatestToast());
        next(basket, usernameadd.class);
        assertNull(read(user("basket/total")));
    }

    @Test
    public void orderStoresTheBasketUnderItsTimeAndEmptiesIt() {
        signInWithProfile("RAM", "MAIN ROAD", "9876543210", "0");
        charges();
        stock("Apple", "40");
        // Apple 2 × 40 = 80 is in the band up to 100, so the stored total is 80 + 20 = 100.
        basket basket = shop(2);
        Object items = read(user("basket/items"));
        tap(order(basket).getDialog().getWindow().getDecorView(), R.id.btnodialog3);
        // a device with no mobile radio
        shadowOf((ConnectivityManager) basket.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        senddataonline sent = start(senddataonline.class, next(basket, senddataonline.class));

        assertEquals("Order is Given, We Will Give it you within few HOURS", ShadowToast.getTextOfLatestToast());
        // The copied items are keyed by the value held in lastordertime, so it is read first to
        // find them.
        Object time = read(user("order/lastordertime"));
        assertEquals(items, read(user("order/items/" + time)));
        assertEquals("100", read(user("order/total")));
        assertNull(read(user("basket")));
        tap(sent.getWindow().getDecorView(), R.id.sendddataonlineimghome);
        next(sent, home.class);
        sent.onBackPressed();
        next(sent, home.class);
    }

    @Test
    public void aRefusedCopyOfTheItemsKeepsThemInTheBasket() {
        signInWithProfile("RAM", "MAIN ROAD", "9876543210", "0");
        charges();
        stock("Apple", "40");
        basket basket = shop(2);
        Object items = read(user("basket/items"));
        // Writes under this user's order/items are refused, so the basket items must stay as they
        // were.
        FirebaseDatabase.denyWritesForTests("user/" + PHONE + "/order/items");
        tap(order(basket).getDialog().getWindow().getDecorView(), R.id.btnodialog3);
        start(senddataonline.class, next(basket, senddataonline.class));
        assertEquals(items, read(user("basket/items")));
    }
}
