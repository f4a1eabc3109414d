/*
 * Holds one page of discounted products together with the server's total count.
 */
package com.dravibex.domain;

import java.util.List;

/**
 * 优惠商品的一页
 * 
 */
public class DiscountProduct {
	/**
	 * All products the server has, not only those of this page.
	 */
	private int count;
	/**
	 * This stays null until set.
	 */
	private List<ProductInfo> productInfos;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ProductInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(List<ProductInfo> productInfos) {
		this.productInfos = productInfos;
	}
}
