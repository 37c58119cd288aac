/*
 * Holds one catalogue item as five strings: name, image URL, market price, our price and unit.
 * Firebase fills it by matching database child names to its getters and setters, as the item
 * list's query does for each row, so renaming a property changes which database field it reads.
 */
package com.app.gayaapp;

public class lvadapter {
    private String name;
    private String imgurl;


    private String marketprice,ourprice,unit;

    /**
     * Firebase needs this no-argument constructor to create instances when it reads snapshots.
     */
    public lvadapter(){

    }
    public lvadapter(String name, String imgurl,String marketprice,String ourprice,String unit) {
        this.name = name;
        this.imgurl=imgurl;
   this.marketprice=marketprice;
    this.ourprice=ourprice;
   this.unit=unit;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getOurprice() {
        return ourprice;
    }

    public void setOurprice(String ourprice) {
        this.ourprice = ourprice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
