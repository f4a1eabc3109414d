package com.dravibex.carmanual.entity;

/**
 * Read-only record of one advised maintenance item, exposed only through getters. Price, hour fee,
 * amount and status are strings, while category id and the time and distance cycles are ints, so
 * any arithmetic on the costs needs parsing first.
 */
public class AdviseMaintainEntity {

    private int mid;
    private String mname;
    private int item_category_id;
    private String image;
    private String price;
    private String hour_fee;
    private String amount;
    private int cycle_time;
    private int cycle_distance;
    private String status;

    public int getMid() {
        return mid;
    }

    public String getMname() {
        return mname;
    }

    public int getItem_category_id() {
        return item_category_id;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getHour_fee() {
        return hour_fee;
    }

    public String getAmount() {
        return amount;
    }

    public int getCycle_time() {
        return cycle_time;
    }

    public int getCycle_distance() {
        return cycle_distance;
    }

    public String getStatus() {
        return status;
    }
}
