/*
 * Drives the orders, wallet and side screens through Robolectric against a fresh database,
 * checking both what they show and what they write. Orders are seeded with order(), which stores
 * one line under order/items/<time>/<item>. The list helpers lay the RecyclerView out at a fixed
 * size so that view holders exist before rows are read. cancel() taps a row's cancel button and
 * then one dialog button. The wallet tests go through walletWith(), pay() and tick(), and tick()
 * runs two seconds of main-looper time before it reads the tick icon.
 */
package com.app.gayaapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders screen with its cancel dialog, the wallet with its pay dialogs, and the side screens.
 */
public class OrdersWalletTest extends AppTest {

    /** An order of one line, as placing an order stores the basket under its time. */
    private static void order(long time, String item, String price, String qty) {
        // The item name is part of the path, so the value holds only price and quantity, both as
        // strings.
        Map<String, Object> line = new HashMap<>();
        line.put("ourprice", price);
        line.put("qty", qty);
        user("order/items/" + time + "/" + item).setValue(line);
    }

    /**
     * Runs the queued main-looper work after setup, so database reads the screen started have
     * delivered before the caller asserts.
     */
    private static orderdetails orders(Intent intent) {
        orderdetails activity = Robolectric.buildActivity(orderdetails.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The list's row at a position, laid out as the screen shows it. */
    private static View row(AppCompatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_Expand);
        // Without an explicit measure and layout the RecyclerView has no size in the test and
        // creates no holders, so no row could be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when nothing is laid out at that position.
        return holder == null ? null : holder.itemView;
    }

    private static int rows(AppCompatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_Expand);
        // With no group expanded this equals the number of orders listed; it is 0 before any
        // adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String screen(AppCompatActivity activity) {
        // The side screens are expected to put a single TextView first in the content view.
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static String title(long time) {
        // The group title expected for an order time, formatted in the default time zone and
        // locale.
        return new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss").format(new Date(time));
    }

    @Test
    public void ordersListsTodaysOrdersByTimeAndTheDrawerSwitchesToAllHistory() {
        signIn();
        // Midnight at the start of the current local day, the boundary between today's orders and
        // older ones.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        long now = System.currentTimeMillis();
        // Inserted out of time order: now and exactly midnight count as today, but one second
        // before midnight does not.
        order(now, "Milk", "25", "1");
        order(today, "Apple", "40", "2");
        order(today - 1000, "Pear", "30", "3");
        idle();

        orderdetails activity = orders(null);
        // Two orders from today, earliest first, so the midnight order is row 0 and the current
        // one is row 1.
        assertEquals(2, rows(activity));
        assertEquals(title(today), text(row(activity, 0), R.id.listParent));
        assertEquals(title(now), text(row(activity, 1), R.id.listParent));
        // Expanding row 0 puts its one line at position 1 and pushes the current order down to 2.
        row(activity, 0).performClick();
        View line = row(activity, 1);
        // The name is expected in upper case, the price as a rupee amount per unit, and the
        // quantity in units.
        assertEquals("APPLE", text(line, R.id.listChild));
        assertEquals("\u20B940 Per Unit", text(line, R.id.listChildourprice));
        assertEquals("2 Units", text(line, R.id.listChildqty));

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // All history adds the order from before midnight, giving three groups.
        drawer.getMenu().performIdentifierAction(R.id.allhistory, 0);
        idle();
        assertEquals(3, rows(activity));
        // Rewriting an existing order's quantity must not add a group, so the count stays at
        // three.
        order(now, "Milk", "25", "2");
        idle();
        assertEquals(3, rows(activity));
        // Going back to today is expected to finish this screen and start a new one, which again
        // lists two orders.
        drawer.getMenu().performIdentifierAction(R.id.today, 0);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(2, rows(orders(shadowOf(activity).getNextStartedActivity())));
    }

    @Test
    public void cancellingMovesTheOrderAndRestartsTheListWhileNoOnlyCloses() {
        signIn();
        long now = System.currentTimeMillis();
        order(now, "Milk", "25", "1");
        idle();
        orderdetails activity = orders(null);

        // The no button only closes the dialog: the dialog is gone, the order is still stored, and
        // the screen is not finishing. The dialog shows the order's time as its number.
        assertEquals(String.valueOf(now), cancel(activity, R.id.btnodialog3));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Order"));
        assertTrue(read(user("order/items/" + now)) instanceof Map);
        assertFalse(activity.isFinishing());

        // yes moves the order with its lines from order/items to order/canceledorder, then
        // finishes and restarts the list, which is empty by then.
        cancel(activity, R.id.yespay);
        assertNull(read(user("order/items/" + now)));
        assertEquals("25", ((Map<?, ?>) ((Map<?, ?>) read(user("order/canceledorder/" + now))).get("Milk")).get("ourprice"));
        assertTrue(activity.isFinishing());
        assertEquals(0, rows(orders(shadowOf(activity).getNextStartedActivity())));
    }

    /** Taps the first order's cancel button, then the dialog's button; returns the order number shown. */
    private static String cancel(orderdetails activity, int button) {
        // The cancel button sits on the group row, so position 0 is the first order.
        row(activity, 0).findViewById(R.id.cancelbutton).performClick();
        idle();
        // The screen shows the dialog under the tag "Order".
        View dialog = ((AppCompatDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Order")).getDialog().getWindow().getDecorView();
        dialog.findViewById(button).performClick();
        idle();
        // Read from the dialog's view after the tap, which still works when the tap dismissed the
        // dialog.
        return text(dialog, R.id.tvono);
    }

    @Test
    public void aLeftOrdersScreenLeavesTheRestartToTheShownOne() {
        signIn();
        order(System.currentTimeMillis(), "Milk", "25", "1");
        // This first screen opens the dialog, closes it with no and is destroyed. The later cancel
        // from the second screen must then restart through that second screen only.
        ActivityController<orderdetails> left = Robolectric.buildActivity(orderdetails.class).setup();
        idle();
        cancel(left.get(), R.id.btnodialog3);
        left.pause().stop().destroy();
        orderdetails activity = orders(null);
        cancel(activity, R.id.yespay);
        assertTrue(activity.isFinishing());
        next(activity, orderdetails.class);
    }

    @Test
    public void aRefusedCancelKeepsTheOrder() {
        signIn();
        long now = System.currentTimeMillis();
        order(now, "Milk", "25", "1");
        // Writes to the cancelled-order node are refused, so the move fails and the order must
        // stay under order/items.
        FirebaseDatabase.denyWritesForTests("user/" + PHONE + "/order/canceledorder");
        cancel(orders(null), R.id.yespay);
        assertTrue(read(user("order/items/" + now)) instanceof Map);
        // the next change of the order takes the restart flag the refused cancel left set
        order(now, "Milk", "25", "2");
        // The test passes if this delivery runs without throwing.
        idle();
    }

    private static wallet walletWith(String balance) {
        signInWithProfile("Asha", "Market Road", PHONE, balance);
        // The company account is stored as a string, like the user's wallet.
        ref("zcompanyaccount").setValue("1000");
        idle();
        wallet activity = Robolectric.buildActivity(wallet.class).setup().get();
        idle();
        return activity;
    }

    private static void pay(AppCompatActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.edittextwallet)).setText(amount);
        activity.findViewById(R.id.walletpaybutton).performClick();
        idle();
    }

    private static int tick(AppCompatActivity activity) {
        // Advances the main looper by two seconds, so any work the screen posted with up to that
        // delay has run before the icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(activity.findViewById(R.id.wimagetick).getBackground()).getCreatedFromResId();
    }

    @Test
    public void walletPaysFromTheBalanceIntoTheCompanyAccount() {
        wallet activity = walletWith("500");
        assertEquals("\u20B9500", text(activity.getWindow().getDecorView(), R.id.textviewwallet));
        assertEquals(R.drawable.gtick, tick(activity));
        // Paying 200 from 500 expects 500 - 200 = 300 in the wallet and 1000 + 200 = 1200 in the
        // company account, now stored as Long numbers where they started as strings.
        pay(activity, "200");
        assertEquals(300L, read(user("wallet")));
        assertEquals(1200L, read(ref("zcompanyaccount")));
        // The wallet history is expected to get exactly one entry, the new balance of 300.
        assertEquals("[300]", String.valueOf(((Map<?, ?>) read(user("wallethistory"))).values()));
        assertEquals("\u20B9300", text(activity.getWindow().getDecorView(), R.id.textviewwallet));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Order") instanceof walletpaid);
        // After a payment the input, the rupee sign, the button and the secure note are all
        // hidden.
        for (int id : new int[] {R.id.edittextwallet, R.id.rupeesymbol, R.id.walletpaybutton, R.id.tvvsecure}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void twoQuickPaysBothCount() {
        wallet activity = walletWith("500");
        ((EditText) activity.findViewById(R.id.edittextwallet)).setText("200");
        // Two clicks before any idle, and both must apply: 500 - 200 - 200 = 100 and 1000 + 400 =
        // 1400, so neither payment may work from a stale balance.
        activity.findViewById(R.id.walletpaybutton).performClick();
        activity.findViewById(R.id.walletpaybutton).performClick();
        idle();
        assertEquals(100L, read(user("wallet")));
        assertEquals(1400L, read(ref("zcompanyaccount")));
    }

    @Test
    public void aWifiOnlyDeviceIsOnlineAndALeftWalletStopsChecking() {
        signInWithProfile("Asha", "Market Road", PHONE, "500");
        ActivityController<wallet> screen = Robolectric.buildActivity(wallet.class).setup();
        ConnectivityManager manager = (ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile reports no network while wifi is connected, and the icon is still expected to be
        // green.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        View tick = screen.get().findViewById(R.id.wimagetick);
        // Clearing the background first makes the later read prove that the icon was set again.
        tick.setBackground(null);
        assertEquals(R.drawable.gtick, tick(screen.get()));
        // After destroy, two more seconds must leave the cleared background untouched, so no check
        // runs for a screen that has been left.
        screen.pause().stop().destroy();
        tick.setBackground(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(tick.getBackground());
    }

    @Test
    public void walletRefusesAnAmountAboveTheBalanceOrEmptyAndOfflineShowsRedTickAndOkDialog() {
        wallet activity = walletWith("500");
        // 501 is above the 500 balance and an empty amount is refused; neither one shows a dialog.
        pay(activity, "501");
        pay(activity, "");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Order"));
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both network types report disconnected, so the icon turns red. A 200 payment then shows
        // the offline dialog, leaves both balances as their stored strings and keeps the button
        // visible.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertEquals(R.drawable.rtick, tick(activity));
        pay(activity, "200");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Order") instanceof ok);
        assertEquals("500", read(user("wallet")));
        assertEquals("1000", read(ref("zcompanyaccount")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.walletpaybutton).getVisibility());
    }

    @Test
    public void walletPayDialogPaysUpToTheBalanceAndCloses() {
        signInWithProfile("Asha", "Market Road", PHONE, "500");
        ref("zcompanyaccount").setValue("1000");
        idle();
        // Any AppCompatActivity can host the dialog; this one is used only for that.
        AppCompatActivity activity = Robolectric.buildActivity(SocialActivity.class).setup().get();
        walletpay dialog = new walletpay();
        dialog.show(activity.getSupportFragmentManager(), "pay");
        idle();
        EditText amount = dialog.getDialog().findViewById(R.id.edittextwallet2);
        // 501 is refused: the wallet stays "500" and the dialog stays open.
        amount.setText("501");
        dialog.getDialog().findViewById(R.id.buttonwalletpay).performClick();
        idle();
        assertEquals("500", read(user("wallet")));
        assertTrue(dialog.isAdded());
        // 200 is accepted: 300 and 1200 are stored, and the dialog closes.
        amount.setText("200");
        dialog.getDialog().findViewById(R.id.buttonwalletpay).performClick();
        idle();
        assertEquals(300L, read(user("wallet")));
        assertEquals(1200L, read(ref("zcompanyaccount")));
        assertFalse(dialog.isAdded());
        dialog = new walletpay();
        dialog.show(activity.getSupportFragmentManager(), "pay");
        idle();
        ((EditText) dialog.getDialog().findViewById(R.id.edittextwallet2)).setText("100");
        // Two quick taps of 100 in a new dialog must both count: 300 - 100 - 100 = 100 and 1200 +
        // 200 = 1400.
        dialog.getDialog().findViewById(R.id.buttonwalletpay).performClick();
        dialog.getDialog().findViewById(R.id.buttonwalletpay).performClick();
        idle();
        assertEquals(100L, read(user("wallet")));
        assertEquals(1400L, read(ref("zcompanyaccount")));
    }

    @Test
    public void showpicShowsTheNameAndPictureAndTheSideScreensOpen() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(Privacypolicy.class).setup().get();
        assertEquals("Privacy policy", screen(activity));
        String url = "https://shop.example/apple.png";
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // In Picasso's memory cache the picture is shown at once; a download ends on Picasso's own threads.
        LruCache cache = new LruCache(1 << 20);
        // The test expects showpic's load to look up this key, the URL followed by a newline; any
        // other key would miss the cache.
        cache.set(url + "\n", picture);
        // The static singleton field is replaced by reflection so showpic gets the cache-backed
        // instance; the previous value is kept so it can be put back.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Object before = singleton.get(null);
        singleton.set(null, new Picasso.Builder(activity).memoryCache(cache).build());
        Bundle args = new Bundle();
        args.putString("imgurl", url);
        args.putString("name", "Apple");
        showpic dialog = new showpic();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "pic");
        idle();
        // Restored before any assertion, so a failing check cannot leave the replaced instance in
        // place for later tests.
        singleton.set(null, before);
        View view = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Apple", text(view, R.id.showamount));
        // assertSame proves that the cached bitmap object itself is shown.
        assertSame(picture, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.showimg)).getDrawable()).getBitmap());
        // The OK button is expected to dismiss the dialog.
        view.findViewById(R.id.showbtnok).performClick();
        idle();
        assertFalse(dialog.isAdded());
        activity = Robolectric.buildActivity(SocialActivity.class).setup().get();
        assertEquals("Social", screen(activity));
    }
}
