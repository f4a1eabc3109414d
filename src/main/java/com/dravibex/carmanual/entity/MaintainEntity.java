/*
 * Plain holder for one maintenance item: an id, a name, a category id, three meter/time pairs and
 * a status string. The int fields default to 0 and the strings to null until set. There is no
 * logic, only one getter and one setter per field.
 */
package com.dravibex.carmanual.entity;

public class MaintainEntity {

    private int mid;
    private String mname;
    private int item_category_id;
    /**
     * The _1, _2 and _gap meter/time pairs mirror the same-named fields of ManualTableEntity.
     */
    private int meter_1;
    private int time_1;
    private int meter_2;
    private int time_2;
    private int meter_gap;
    private int time_gap;
    /**
     * Kept as free text, and nothing here restricts its values.
     */
    private String status;
    
    public int getMid() {
        return mid;
    }
    public void setMid(int mid) {
        this.mid = mid;
    }
    public String getMname() {
        return mname;
    }
    public void setMname(String mname) {
        this.mname = mname;
    }
    public int getItem_category_id() {
        return item_category_id;
    }
    public void setItem_category_id(int item_category_id) {
        this.item_category_id = item_category_id;
    }
    public int getMeter_1() {
        return meter_1;
    }
    public void setMeter_1(int meter_1) {
        this.meter_1 = meter_1;
    }
    public int getTime_1() {
        return time_1;
    }
    public void setTime_1(int time_1) {
        this.time_1 = time_1;
    }
    public int getMeter_2() {
        return meter_2;
    }
    public void setMeter_2(int meter_2) {
        this.meter_2 = meter_2;
    }
    public int getTime_2() {
        return time_2;
    }
    public void setTime_2(int time_2) {
        this.time_2 = time_2;
    }
    public int getMeter_gap() {
        return meter_gap;
    }
    public void setMeter_gap(int meter_gap) {
        this.meter_gap = meter_gap;
    }
    public int getTime_gap() {
        return time_gap;
    }
    public void setTime_gap(int time_gap) {
        this.time_gap = time_gap;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    
}
