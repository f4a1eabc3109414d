package com.dravibex.carmanual.entity;

import java.io.Serializable;

/**
 * Serializable mall product summary whose id, title, image, prices and discount are all readable
 * and writable, so it can be passed whole between screens.
 */
public class MallProudctEntity implements Serializable {

    private int id;
    private String title;
    private String image;
    /**
     * Both prices are boxed Double and can be null, and unboxing a null one throws
     * NullPointerException; discount is a primitive double, so an unset discount reads as 0.0.
     */
    private Double price;
    private Double original_price;
    private double discount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(Double original_price) {
        this.original_price = original_price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
