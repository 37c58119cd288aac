package com.app.gayaapp;

/**
 * One ordered line of an order: the item's title, its quantity and its price per unit.
 */
public class ChildList {
    private String title;
    private String unit;
    /**
     * This is the unit price kept as text, not a number. The rows show it as "₹N Per Unit".
     */
    private String ourprice;

    public ChildList(String title, String unit, String ourprice) {
        this.title = title;
        this.unit = unit;
        this.ourprice = ourprice;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The quantity ordered; MyChildViewHolder shows it as "N Units".
     */
    public String getUnit() {
        return unit;
    }

    public String getOurprice() {
        return ourprice;
    }
}
