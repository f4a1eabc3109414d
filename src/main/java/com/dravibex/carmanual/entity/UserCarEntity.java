package com.dravibex.carmanual.entity;

import java.io.Serializable;

/**
 * A user's car: model identity (style, brand and series names and images), plate, start time and
 * mileage, all readable and writable, and Serializable so a whole car can be passed as an Intent
 * extra.
 */
public class UserCarEntity implements Serializable {

    /**
     * A car_id of 0 makes CarEditActivity match the default car by style_id instead of by car id.
     */
    private int car_id;
    private int style_id;
    private String style_name;
    private String brand_name;
    private String brand_image;
    private String serie_name;
    private String serie_image;
    /**
     * Stored as the one-character area short name followed by the number, or empty when no number
     * was entered; CarEditActivity splits it at index 1.
     */
    private String plate_number;
    /**
     * Seconds, not milliseconds: CarEditActivity multiplies it by 1000 for Calendar, and 0 means
     * no date was set.
     */
    private long started_at;
    /**
     * 0 is treated as unset, and the edit form leaves its mileage field blank for it.
     */
    private int drived_meter;

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getStyle_id() {
        return style_id;
    }

    public void setStyle_id(int style_id) {
        this.style_id = style_id;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_image() {
        return brand_image;
    }

    public void setBrand_image(String brand_image) {
        this.brand_image = brand_image;
    }

    public String getSerie_name() {
        return serie_name;
    }

    public void setSerie_name(String serie_name) {
        this.serie_name = serie_name;
    }

    public String getSerie_image() {
        return serie_image;
    }

    public void setSerie_image(String serie_image) {
        this.serie_image = serie_image;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public long getStarted_at() {
        return started_at;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }

    public int getDrived_meter() {
        return drived_meter;
    }

    public void setDrived_meter(int drived_meter) {
        this.drived_meter = drived_meter;
    }
}
