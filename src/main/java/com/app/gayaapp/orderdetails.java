/*
 * Shows the signed-in user's orders from the Firebase Realtime Database under
 * user/<phone>/order/items, where each order key is an epoch-millisecond number. On create it
 * writes a server timestamp to user/<phone>/today and starts a persistent listener that copies
 * that value into todaytime. It then fills the list with today's orders through fill2, and the
 * drawer's history item switches to fill, which lists every order. Both fill methods read the
 * database root once to collect order keys, then read each order on its own and rebuild an
 * expandable adapter as each reply arrives. Today's groups carry a cancel button that opens
 * dialog3 with the order key and watches that order, restarting the screen when the static
 * checkdelete flag, set by pp, is 1 at the order's next change. Listeners added with
 * addValueEventListener are kept in listeners and removed in onDestroy.
 */
package com.app.gayaapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class orderdetails extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the server timestamp read from user/<phone>/today as a string. It stays null until the
     * listener in gettodaydate has fired once; fill2 reads the same value from its own snapshot
     * until then.
     */
    String todaytime;
    /**
     * Maps a today-list group title, the order time formatted in fill2, back to the raw order key
     * it came from. Filled in fill2's per-order callbacks and read by the cancel button. Two
     * orders that format to the same second share one entry, and the later callback wins.
     */
    HashMap<String,String> orderkeys= new HashMap<>();
    private RecyclerView recycler_view;
    /** The persistent listeners this screen added, with their paths; removed when it is destroyed. */
    HashMap<ValueEventListener, DatabaseReference> listeners = new HashMap<>();
     /**
      * Static, so it is shared by every instance and pp can set it without an activity. The order
      * listener restarts the screen when it is 1 and sets it back to 0 after every change it sees.
      */
     private static  int checkdelete=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oderdetails);
        Button optionsbutton = findViewById(R.id.orderdetailsoptions);
        optionsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.openDrawer(Gravity.LEFT);
            }
        });
//////////
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // getCurrentUser returns null when nobody is signed in, so this screen needs a signed-in
        // phone user. The number keys every path under "user".
        final String mn = user.getPhoneNumber();
//////
        //////////update today date time in firebase
        settodaydate(mn);
        // The read is asynchronous, so fill2 below can run before todaytime is set.
        gettodaydate(mn);
//////////////////
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to its open and close descriptions, and syncState aligns its
        // indicator with the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Today's orders are the default view each time the screen is created.
        fill2();////////////function fill call
    }
////////////back button closes the drawer if open, otherwise finishes
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.oderdetails, menu);
        return true;
    }
////////////DRAWER OPTION MENUS
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // fill swaps the adapter in place. The today item relaunches this activity with its own
        // intent; finish only schedules the close, so fill2 still runs here as well.
        if (id == R.id.allhistory) {
            fill();
        } else if (id == R.id.today) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
            fill2();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

/////////////////////////////full history

    private void fill() {//////////////customer ////////expandable adapter 1
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final String mn = user.getPhoneNumber();
//////
        recycler_view = (RecyclerView) this.findViewById(R.id.recycler_Expand);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // A single read of the whole root, used only to list the order keys under items; each
        // order is then read again below.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // Shared by every per-order callback, so groups are added in reply order. Each
                // reply sets a new adapter holding all groups so far: with three orders the
                // adapter is replaced three times and the last one shows all three.
                final List Parent = new ArrayList<>();
                for (DataSnapshot dsp : dataSnapshot.child("user").child(mn).child("order").child("items").getChildren()) {//////parents getkey
                    //dsp.getKey() = Parent Entry
                    final String ParentKey = dsp.getKey();

                    // One read per order. Its callback appends the order's group to Parent and sets a
                    // new adapter.
                    FirebaseDatabase.getInstance().getReference().child("user").child(mn).child("order").child("items").child(ParentKey).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            List<ChildList> list = new ArrayList<>();//new children list

                            for (DataSnapshot item : snapshot.getChildren()) {////////////children name and values
                                    final String itemname = item.getKey();
                                    // Each item must have ourprice and qty children, since
                                    // getValue is null for a missing child. toString accepts
                                    // either a number or a string stored there.
                                    final String ourprice = item.child("ourprice").getValue().toString();
                                    final String qty = item.child("qty").getValue().toString();

                                    list.add(new ChildList(itemname.toUpperCase(), qty, ourprice));
                            }
                            //parent with full list work below
                            Long tsLong = Long.parseLong(ParentKey);
                            //Epoch time in milliseconds
                            Date date = new Date(tsLong);
                            // SimpleDateFormat uses the device's default time zone and locale, so
                            // the month name and the hour follow the phone's settings.
                            SimpleDateFormat sdf = new SimpleDateFormat("MMMM-dd-yyyy HH:mm:ss");
                            String dateFormatted = sdf.format(date);

                            Parent.add(new ParentList(dateFormatted, list));//new parent list send to adapter
                            //parent with full list work above

                            DocExpandableRecyclerAdapter adapter = new DocExpandableRecyclerAdapter(Parent);
                            recycler_view.setAdapter(adapter);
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
        });
    }
///////////////////////end history
///////////////////////////today history
    private void fill2() {//////////////customer ////////expandable adapter 2

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final String mn = user.getPhoneNumber();
//////
        recycler_view = (RecyclerView) this.findViewById(R.id.recycler_Expand);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Collects today's groups in reply order, in the same way as Parent in fill.
                final List Parent2 = new ArrayList<>();
                for (DataSnapshot dsp : dataSnapshot.child("user").child(mn).child("order").child("items").getChildren()) {//////parents getkey
                    //dsp.getKey() = Parent Entry
                    final String ParentKey = dsp.getKey();
                    ////date in milisec//SDF//
                    Long tsLong = Long.parseLong(ParentKey);
                    //Epoch time in milliseconds
                    Date date = new Date(tsLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM-dd-yyyy HH:mm:ss");
                    String dateFormatted = sdf.format(date);

                    // Before gettodaydate's listener has set todaytime, the same value comes from this
                    // snapshot. The value is re-parsed for every order.
                    Long tsLong2 = Long.parseLong(todaytime != null ? todaytime : dataSnapshot.child("user").child(mn).child("today").getValue().toString());// TODAY TIME//
                    //Epoch time in milliseconds
                    Date date2 = new Date(tsLong2);
                    // The pattern keeps the day but prints a literal 00:00:00, so parsing this
                    // string back gives midnight, device time, at the start of the server's
                    // "today". If the today stamp falls at 15:30, an order at 09:10 that day
                    // counts as today, and one at 23:59 the day before does not.
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM-dd-yyyy 00:00:00");
                    String dateFormatted2 = sdf2.format(date2);

                    //todaytime
                    ///sdf work with date
                    SimpleDateFormat dates = new SimpleDateFormat("MMMM-dd-yyyy HH:mm:ss");
                    Date date3 = null;
                    Date date4 = null;
                    try {
                        date3 = dates.parse(dateFormatted);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        date4 = dates.parse(dateFormatted2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Orders at or after that midnight count as today, even if they are later than
                    // the today stamp. Only these get the second, per-order read.
                    if (date3.compareTo(date4) >= 0)//////----------------order is from today
                    {
                        FirebaseDatabase.getInstance().getReference().child("user").child(mn).child("order").child("items").child(ParentKey).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                            List<ChildList2> list = new ArrayList<>();//new children list

                            for (DataSnapshot item : snapshot.getChildren()) {////////////children name and values
                                    final String itemname = item.getKey();
                                    final String ourprice = item.child("ourprice").getValue().toString();
                                    final String qty = item.child("qty").getValue().toString();

                                    list.add(new ChildList2(itemname.toUpperCase(), qty, ourprice));
                            }
                                //parent with full list work below
                                final Long tsLong = Long.parseLong(ParentKey);
                                //Epoch time in milliseconds
                                Date date = new Date(tsLong);
                                // The day comes first here, unlike the history titles. The keys of
                                // orderkeys depend on exactly this format.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss");
                                // This string is both the group title shown and the key the cancel
                                // button uses to find the order.
                                String dateFormatted = sdf.format(date);

                                Parent2.add(new ParentList2(dateFormatted, list));
                                orderkeys.put(dateFormatted,ParentKey);

                                // A new adapter holding every group received so far, as in fill.
                                DocExpandableRecyclerAdapter2 adapter2 = new DocExpandableRecyclerAdapter2(Parent2);
                                recycler_view.setAdapter(adapter2);



                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    } else if (date3.compareTo(date4) < 0) {
                    } else if (date3.compareTo(date4) == 0) {
                        date3.compareTo(date4);
                    }
                }
                if(Parent2.isEmpty())
                {
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
//////////////////////////today view end//////////////

    /////expandable adapter for today's orders

    public class DocExpandableRecyclerAdapter2 extends ExpandableRecyclerViewAdapter<MyParentViewHolder, MyChildViewHolder> {

        /**
         * The library base class keeps the groups and tracks which are expanded, mapping them onto
         * flat row positions.
         */
        public DocExpandableRecyclerAdapter2(List<ParentList2> parentList) {
            super(parentList);
        }

        @Override

        public MyParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            // item_parent2 must contain both plod and cancelbutton, because onBindGroupViewHolder
            // looks up both in it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent2, parent, false);
            return new MyParentViewHolder(view);
        }

        @Override
        public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
            return new MyChildViewHolder(view);
        }

        @Override
        public void onBindChildViewHolder(MyChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {

            // childIndex indexes the group's own items. The casts hold because fill2 builds this
            // adapter only from ParentList2 groups of ChildList2 items.
            final ChildList2 childList = (ChildList2) ((ParentList2) group).getItems().get(childIndex);
            holder.onBind(childList.getTitle(), childList.getOurprice(),childList.getUnit());

            // The toast shows the parent group's title, the order time, not the item's name.
            final String TitleChild = group.getTitle();
            holder.listChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), TitleChild, Toast.LENGTH_SHORT).show();

                }
            });
        }

        @Override
        public void onBindGroupViewHolder(final MyParentViewHolder holder, int flatPosition, final ExpandableGroup group) {
            holder.setParentTitle(group);
            final ConstraintLayout constraintLayout2 = (ConstraintLayout) holder.itemView.findViewById(R.id.plod);

            // getAdapterPosition is the flat row position, which also counts the child rows of
            // expanded groups above. Even positions get the alternate background.
            if ((holder.getAdapterPosition() % 2) == 0) {
                constraintLayout2.setBackgroundColor(0xD);
            }
            holder.itemView.findViewById(R.id.cancelbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps the visible title back to the database key through orderkeys.
                    String title=group.getTitle();
                  // Null if the title was never put into orderkeys. child(null) below then throws.
                  String orderno =orderkeys.get(title);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderno",orderno);
                    dialog3 canceldialog = new dialog3();
                    canceldialog.setArguments(bundle);
                    // show returns at once, so the listener below is attached while the dialog is
                    // still open.
                    canceldialog.show(getSupportFragmentManager(), "Order");
                    // restart the activity once the dialog flags the order as deleted
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    final String mn = user.getPhoneNumber();
                    // Persistent listener on the order. After dialog3 calls pp() and the order
                    // changes, the activity restarts. Any other change only resets the flag. Each
                    // click adds one more listener, until the screen is destroyed.
                    DatabaseReference order = FirebaseDatabase.getInstance().getReference("user").child(mn).child("order").child("items").child(orderno);
                    // addValueEventListener fires once straight away with the current data. Unless
                    // the flag is already 1, that first call only resets it to 0.
                    listeners.put(order.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (checkdelete==1)
                            {
                                // Relaunching with the same intent rebuilds the today list from
                                // the database.
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                           checkdelete=0;
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    }), order);
                }
            });

        }
    }
    //class end
   static void pp()
    {
        // Sets the shared flag that the cancel button's order listener checks at its next change.
        checkdelete=1;
    }
    /////expandable adapter for full history
    public class DocExpandableRecyclerAdapter extends ExpandableRecyclerViewAdapter<MyParentViewHolder, MyChildViewHolder> {

        /**
         * Works like DocExpandableRecyclerAdapter2, but for the full history built by fill, with
         * no cancel button.
         */
        public DocExpandableRecyclerAdapter(List<ParentList> parentList) {
            super(parentList);
        }

        @Override

        public MyParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent, parent, false);
            return new MyParentViewHolder(view);
        }

        @Override
        public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child, parent, false);
            return new MyChildViewHolder(view);
        }

        @Override
        public void onBindChildViewHolder(MyChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {

            // Safe only because fill builds this adapter solely from ParentList groups holding
            // ChildList items.
            final ChildList childList = (ChildList) ((ParentList) group).getItems().get(childIndex);
            holder.onBind(childList.getTitle(),childList.getOurprice(),childList.getUnit());

            // Taps on history item rows have no effect.
            holder.listChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public void onBindGroupViewHolder(MyParentViewHolder holder, int flatPosition, final ExpandableGroup group) {
            holder.setParentTitle(group);
            final ConstraintLayout constraintLayout2 = (ConstraintLayout) holder.itemView.findViewById(R.id.plod);

            if ((holder.getAdapterPosition() % 2) == 0) {
                // Same alternate background as the today list, by flat row position.
                constraintLayout2.setBackgroundColor(0xD);
            }

        }
    }

    /**
     * updateChildren merges only "today" and leaves the user's other children as they are.
     * ServerValue.TIMESTAMP is replaced by the server with epoch milliseconds. The catch sees only
     * exceptions thrown at once; the write's outcome comes back through the returned Task.
     */
    void settodaydate(String myph) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Map<String, Object> ordertime = new HashMap<>();
        ordertime.put("today", ServerValue.TIMESTAMP);

        DatabaseReference myRef = database.getReference("user").child(myph);
        try {
            myRef.updateChildren(ordertime);
        } catch (Exception e) {
            finish();}}
/////get today time
    void gettodaydate(String myph) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference userref = database.getReference("user").child(myph);

        // Fires on any change anywhere under user/<myph>, not only on "today", and overwrites
        // todaytime each time. The "today" child must exist whenever it fires.
        listeners.put(userref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                todaytime = dataSnapshot.child("today").getValue().toString();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {}
        }), userref);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each key is its own listener object, so every listener that was added is detached from
        // the reference it was added to.
        for (Map.Entry<ValueEventListener, DatabaseReference> listener : listeners.entrySet()) {
            listener.getValue().removeEventListener(listener.getKey());
        }
    }
}
