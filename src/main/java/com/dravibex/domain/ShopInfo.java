package com.dravibex.domain;

import java.util.List;

/**
 * 店铺信息
 * 
 */
public class ShopInfo {
	private String city;
	/**
	 * This stays null until set; UncoverActivity shows a toast when it is null or empty.
	 */
	private List<ShopService> shopServices;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<ShopService> getShopServices() {
		return shopServices;
	}

	public void setShopServices(List<ShopService> shopServices) {
		this.shopServices = shopServices;
	}

	@Override
	public String toString() {
		return "ShopInfo [city=" + city + ", shopServices=" + shopServices
				+ "]";
	}

}
