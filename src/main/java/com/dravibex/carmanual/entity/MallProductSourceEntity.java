package com.dravibex.carmanual.entity;

import java.io.Serializable;

/**
 * Read-only, Serializable record of where a product is offered: type, openid, price and url. price
 * is a boxed Double and may be null.
 */
public class MallProductSourceEntity implements Serializable {

    private String type;
    private String openid;
    private Double price;
    private String url;

    public String getType() {
        return type;
    }

    public String getOpenid() {
        return openid;
    }

    public Double getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}
