/*
 * Holds one series of a brand: id, name, image URL, letter and sort weight.
 */
package com.dravibex.domain;

/**
 * 车系
 * 
 */
public class CarSeries implements Comparable<CarSeries> {
	private int id;
	private String name;
	private String image;
	private String alpha;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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
	 * Series sort by weight, the smaller first.
	 */
	@Override
	public int compareTo(CarSeries another) {
		// Same rule as for brands: ascending weight, with ties comparing equal.
		return Integer.compare(weight, another.weight);
	}

	@Override
	public String toString() {
		return "CarSeries [id=" + id + ", name=" + name + ", image=" + image
				+ ", alpha=" + alpha + ", weight=" + weight + "]";
	}
}
