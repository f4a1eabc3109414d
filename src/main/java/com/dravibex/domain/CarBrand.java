/*
 * Holds one car brand with its id, name, logo URL, initial letter and a weight that orders brands.
 */
package com.dravibex.domain;

/**
 * 汽车品牌
 * 
 */
public class CarBrand implements Comparable<CarBrand> {
	private int id;
	private String name;
	private String imageUrl;
	private String alpha; // 首字母
	private int weight; // 排序权重

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Brands sort by weight, the smaller first.
	 */
	@Override
	public int compareTo(CarBrand another) {
		// Integer.compare avoids the overflow that subtraction could cause; equal weights compare
		// as 0, so a stable sort keeps their earlier order.
		return Integer.compare(weight, another.weight);
	}

	@Override
	public String toString() {
		return "CarBrand [id=" + id + ", name=" + name + ", imageUrl="
				+ imageUrl + ", alpha=" + alpha + ", weight=" + weight + "]";
	}
}
