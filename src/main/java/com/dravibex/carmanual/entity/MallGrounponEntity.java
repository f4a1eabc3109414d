package com.dravibex.carmanual.entity;

import java.io.Serializable;

/**
 * Serializable groupon offer whose fields are all readable and writable, so it can be built or
 * altered in code and passed whole through an Intent.
 */
public class MallGrounponEntity implements Serializable {

    private int id;
    private String title;
    private String image;
    private String url;
    private String source;
    /**
     * price and original_price are boxed Double and may be null, unlike discount, a primitive that
     * defaults to 0.0; unboxing a null price into a double throws NullPointerException.
     */
    private Double price;
    private Double original_price;
    private double discount;
    /**
     * free_ship and hot are primitive flags that default to false; their getters use the isX form.
     */
    private boolean free_ship;
    private boolean hot;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public boolean isFree_ship() {
        return free_ship;
    }

    public void setFree_ship(boolean free_ship) {
        this.free_ship = free_ship;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }
}
