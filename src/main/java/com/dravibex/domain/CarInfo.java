/*
 * Holds the car currently chosen as flat copies of the chosen brand, series and style fields, plus
 * two images once they have loaded. Each level is set separately, and nothing here checks that the
 * series belongs to the brand or the style to the series.
 */
package com.dravibex.domain;

import android.graphics.drawable.Drawable;

/**
 * 当前车辆信息：品牌、车系、车型
 * 
 */
public class CarInfo {
	/**
	 * Ids stay 0 until they are set, and nothing here tells that apart from a real id of 0.
	 */
	private int brandId;
	private String brandName;
	private String brandImageUrl;
	private String brandAlpha;
	private int serieId;
	private String serieName;
	private String serieimageUrl;
	private String serieAlpha;
	/**
	 * Style id, carried along with the style's name and model year.
	 */
	private int styleId;
	private String styleName;
	private int year;
	/**
	 * The brand logo once it has loaded, null before.
	 */
	private Drawable logo;
	/**
	 * The series image once it has loaded, null before.
	 */
	private Drawable image;

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandImageUrl() {
		return brandImageUrl;
	}

	public void setBrandImageUrl(String brandImageUrl) {
		this.brandImageUrl = brandImageUrl;
	}

	public void setBrandAlpha(String brandAlpha) {
		this.brandAlpha = brandAlpha;
	}

	public int getSerieId() {
		return serieId;
	}

	public void setSerieId(int serieId) {
		this.serieId = serieId;
	}

	public String getSerieName() {
		return serieName;
	}

	public void setSerieName(String serieName) {
		this.serieName = serieName;
	}

	public String getSerieimageUrl() {
		return serieimageUrl;
	}

	public void setSerieimageUrl(String serieimageUrl) {
		this.serieimageUrl = serieimageUrl;
	}

	public void setSerieAlpha(String serieAlpha) {
		this.serieAlpha = serieAlpha;
	}

	public int getStyleId() {
		return styleId;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Code that shows the logo needs a placeholder for the null case.
	 */
	public Drawable getLogo() {
		return logo;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}
}
