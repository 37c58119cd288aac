package com.app.gayaapp;

/**
 * A basket item node: lvadapter's fields plus the quantity, kept as a string as itemlist writes it.
 */
public class lvadapter2 extends lvadapter {
    private String qty;

    /**
     * The public empty constructor lets the Firebase database build this class from a node.
     */
    public lvadapter2() {

    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
