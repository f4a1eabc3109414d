/*
 * Pairs a success flag with a car id.
 */
package com.dravibex.carmanual.entity;

public class CarAddEntity {

    boolean success;
    int car_id;
    
    /**
     * The only constructor requires both values, so there is no no-argument form.
     */
    public CarAddEntity(boolean success, int car_id) {
        this.success = success;
        this.car_id = car_id;
    }
    public boolean isSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
    public int getCar_id() {
        return car_id;
    }
    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }
}
