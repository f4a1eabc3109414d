/*
 * Wraps a list of UserCarEntity objects.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class CarManageEntity {

    List<UserCarEntity> cars;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getCars.
     */
    public CarManageEntity(List<UserCarEntity> cars) {
        this.cars = cars;
    }

    public List<UserCarEntity> getCars() {
        return cars;
    }

    public void setCars(List<UserCarEntity> cars) {
        this.cars = cars;
    }

    
}
