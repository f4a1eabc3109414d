package com.dravibex.carmanual.entity;

/**
 * Read-only service item offered by a shop, with id, name and category id; amount, price and hour
 * fee are kept as strings rather than numbers.
 */
public class ShopServiceEntity {

    private int mid;
    private String mname;
    private int item_category_id;
    private String amount;
    private String price;
    private String hour_fee;

    public int getMid() {
        return mid;
    }

    public String getMname() {
        return mname;
    }

    public int getItem_category_id() {
        return item_category_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }

    public String getHour_fee() {
        return hour_fee;
    }
}
