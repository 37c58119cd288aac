/*
 * Binds one child row of an expandable list: the constructor looks up its three text views once,
 * then onBind fills them with a title, a price and a quantity.
 */
package com.app.gayaapp;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class MyChildViewHolder extends ChildViewHolder {


    public TextView listChild;
    public TextView listChildourprice;
    public TextView listChildqty;

    public MyChildViewHolder(View itemView) {
        super(itemView);
        listChild = (TextView) itemView.findViewById(R.id.listChild);
        listChildourprice = (TextView) itemView.findViewById(R.id.listChildourprice);
        listChildqty = (TextView) itemView.findViewById(R.id.listChildqty);
    }

    public void onBind(String title,String price,String Qty) {
        listChild.setText(title);
        // A price of "40" shows as the rs string followed by "40 Per Unit".
        listChildourprice.setText(itemView.getResources().getString(R.string.rs) + price+" Per Unit");
        listChildqty.setText(Qty+" Units");


    }



}
