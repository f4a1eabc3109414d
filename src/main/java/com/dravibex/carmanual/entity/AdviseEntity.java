/*
 * Plain holder for a suggested distance, a suggested time held as a long, and a list of
 * AdviseMaintainEntity items, with a getter and setter for each.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class AdviseEntity {

    int suggest_distance;
    /**
     * Stays null until a setter assigns it.
     */
    List<AdviseMaintainEntity> suggest_maintains;
    long suggest_time;
    
    public int getSuggest_distance() {
        return suggest_distance;
    }

    public void setSuggest_distance(int suggest_distance) {
        this.suggest_distance = suggest_distance;
    }

    public long getSuggest_time() {
        return suggest_time;
    }

    public void setSuggest_time(long suggest_time) {
        this.suggest_time = suggest_time;
    }

    public List<AdviseMaintainEntity> getSuggest_maintains() {
        return suggest_maintains;
    }

    public void setSuggest_maintains(List<AdviseMaintainEntity> suggest_maintains) {
        this.suggest_maintains = suggest_maintains;
    }
}
