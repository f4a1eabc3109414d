package com.dravibex.carmanual.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one maintenance item with its spec lines. As a Serializable object it can be put whole
 * into an Intent or Bundle; its spec entries are MaintainSpecEntity, which is Serializable too.
 */
public class MaintainDetailEntity implements Serializable {

    private String name;
    private String desc;
    private String status;
    private String amount;
    private int cycle_time;
    private int cycle_distance;
    private String hour_fee;
    private String price;
    /**
     * Java serialization also needs the list object itself to be serializable, as ArrayList is,
     * for the whole detail to serialize.
     */
    private List<MaintainSpecEntity> specs;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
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

    public String getHour_fee() {
        return hour_fee;
    }

    public String getPrice() {
        return price;
    }

    public List<MaintainSpecEntity> getSpecs() {
        return specs;
    }
}
