/*
 * Holds the id and name of one city returned for a province, set and read through plain accessors.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A city of one province (GET cities with provinceId).
 */
public class MyWalletCity {
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
