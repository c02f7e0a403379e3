package com.talrilia.fangmengbao.domain;

/**
 * A house the customer named himself (customer/detail "defineHouses"). Parsed, never shown.
 */
public class DefineHouse {
	private String houseId;
	private String houseName;
	private String updateTime;

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
