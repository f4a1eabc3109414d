/*
 * Holds one style of a series with its id, name, model year and sort weight.
 */
package com.dravibex.domain;

/**
 * 车型
 * 
 */
public class CarStyle implements Comparable<CarStyle> {
	private int id;
	private String name;
	private int year; // 年款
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

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Styles sort by weight, the smaller first.
	 */
	@Override
	public int compareTo(CarStyle another) {
		// Styles are ordered by weight alone, never by year.
		return Integer.compare(weight, another.weight);
	}

	@Override
	public String toString() {
		return "CarStyle [id=" + id + ", name=" + name + ", year=" + year
				+ ", weight=" + weight + "]";
	}
}
