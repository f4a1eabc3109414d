/*
 * Holds one discounted product: title, image and link, the mall it comes from, current and
 * original prices, a discount fraction, and flags for free shipping and hot items. Because it is
 * Serializable, it can be put whole into an Intent or Bundle extra.
 */
package com.dravibex.domain;

import java.io.Serializable;

/**
 * 优惠商品
 * 
 */
public class ProductInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String image;
	private String url;
	private String source; // 商城
	/**
	 * Each price is set on its own; nothing here derives discount from price and originalPrice.
	 */
	private double price;
	private double originalPrice;
	/**
	 * A fraction of the original price, e.g. 0.75 for 7.5折.
	 */
	private double discount;
	private boolean freeShip; // 包邮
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public boolean isFreeShip() {
		return freeShip;
	}

	public void setFreeShip(boolean freeShip) {
		this.freeShip = freeShip;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	@Override
	public String toString() {
		return "ProductInfo [id=" + id + ", title=" + title + ", image=" + image
				+ ", url=" + url + ", source=" + source + ", price=" + price
				+ ", originalPrice=" + originalPrice + ", discount=" + discount
				+ ", freeShip=" + freeShip + ", hot=" + hot + "]";
	}
}
