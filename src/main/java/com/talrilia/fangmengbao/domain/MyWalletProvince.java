/*
 * Holds the id and name of one province; the id is the value a city request for that province
 * needs.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A province (GET provinces).
 */
public class MyWalletProvince {
	private String provinceId;
	private String provinceName;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

}
