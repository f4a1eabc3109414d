/*
 * Pairs a city name with a list of ShopServiceEntity objects.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class ShopEntity {

    private String city;
    /**
     * Stays null until setService is called, and the passed list is kept rather than copied.
     */
    private List<ShopServiceEntity> service;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<ShopServiceEntity> getService() {
        return service;
    }

    public void setService(List<ShopServiceEntity> service) {
        this.service = service;
    }
}
