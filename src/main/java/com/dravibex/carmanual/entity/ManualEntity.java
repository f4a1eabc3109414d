package com.dravibex.carmanual.entity;

/**
 * One column of the maintenance table: the mileage and months that column covers, plus an int
 * status.
 */
public class ManualEntity {

    private int meter;
    private int time;
    private int status;

    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    /**
     * time has only a setter; its value is read back only through toString, so a column without
     * setTime shows 0 months.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Header cell of the maintenance table: mileage over months, e.g. "5000公里\n6个月".
     */
    @Override
    public String toString() {
        return meter + "公里\n" + time + "个月";
    }
}
