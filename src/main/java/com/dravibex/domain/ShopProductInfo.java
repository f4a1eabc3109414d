/*
 * Holds a mall product for a listing: image URL, name, shop name, hot flag, price and number of
 * good reviews.
 */
package com.dravibex.domain;

/**
 * 商城商品
 * 
 */
public class ShopProductInfo {
	private String imgUrl;
	private String name;
	private String shopName; // 商城名称
	private boolean hot;
	/**
	 * A whole int, unlike the double prices of ProductInfo, so fractions can't be held.
	 */
	private int price;
	private int goodNum; // 好评数

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}
}
