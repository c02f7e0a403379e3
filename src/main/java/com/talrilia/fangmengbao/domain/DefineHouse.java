/*
 * Set-only bean for a house the customer named: id, name and update time can be filled from JSON
 * but are never read back here.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A house the customer named himself (customer/detail "defineHouses"). Parsed, never shown.
 */
public class DefineHouse {
	private String houseId;
	private String houseName;
	private String updateTime;

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
