/*
 * Plain holder for a table of three meter/time pairs, a warranty meter and time, and a list of
 * MaintainEntity rows. Each row carries its own meter/time pairs under the same names, so
 * table-level and row-level values sit side by side. Every int defaults to 0 and the list to null
 * until set.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class ManualTableEntity {

    private int meter_1;
    private int time_1;
    private int meter_2;
    private int time_2;
    private int meter_gap;
    private int time_gap;
    /**
     * Warranty limits appear only at table level, since MaintainEntity has no matching fields.
     */
    private int warranty_meter;
    private int warranty_time;
    /**
     * Stored by reference, so changes to the passed list show through getMaintains.
     */
    private List<MaintainEntity> maintains;
    public int getWarranty_time() {
        return warranty_time;
    }
    public void setWarranty_time(int warranty_time) {
        this.warranty_time = warranty_time;
    }
    public int getWarranty_meter() {
        return warranty_meter;
    }
    public void setWarranty_meter(int warranty_meter) {
        this.warranty_meter = warranty_meter;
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
    public List<MaintainEntity> getMaintains() {
        return maintains;
    }
    public void setMaintains(List<MaintainEntity> maintains) {
        this.maintains = maintains;
    }
}
