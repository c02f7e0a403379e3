/*
 * Carries one customer's summary row, built by customerFromMap from a map of String values, with
 * plain getters and setters. The read flag is kept as a raw string. getHasReaded turns it into a
 * YesNo through YesNo.getByCode on every call.
 */
package com.talrilia.fangmengbao.domain;

import com.talrilia.fangmengbao.enums.YesNo;

import java.util.Map;

public class Customer {
	private String id;
	private String name;
	private String phoneNo;
	/**
	 * The field and its map key are both spelled "lastestUpdateTime", so the two must change
	 * together.
	 */
	private String lastestUpdateTime;
	private String latestHouseStatusCode;
	private String latestHouseStatusName;
	private String latestHouseId;
	private String latestHouseName;
	/**
	 * Raw code string, decoded only by getHasReaded.
	 */
	private String readFlag;

	/**
	 * Copies each field from the map key of the same name. Absent keys leave fields null, a
	 * non-String value throws ClassCastException, and a null map throws NullPointerException on
	 * the first get.
	 */
	public static Customer customerFromMap(Map<String, Object> map) {
		Customer customer = new Customer();
		customer.setId((String) map.get("id"));
		customer.setName((String) map.get("name"));
		customer.setPhoneNo((String) map.get("phoneNo"));
		customer.setLastestUpdateTime((String) map.get("lastestUpdateTime"));
		customer.setLatestHouseStatusCode((String) map
				.get("latestHouseStatusCode"));
		customer.setLatestHouseStatusName((String) map
				.get("latestHouseStatusName"));
		customer.setLatestHouseId((String) map.get("latestHouseId"));
		customer.setLatestHouseName((String) map.get("latestHouseName"));
		customer.setReadFlag((String) map.get("readFlag"));
		return customer;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getLastestUpdateTime() {
		return lastestUpdateTime;
	}

	public void setLastestUpdateTime(String lastestUpdateTime) {
		this.lastestUpdateTime = lastestUpdateTime;
	}

	public String getLatestHouseStatusCode() {
		return latestHouseStatusCode;
	}

	public void setLatestHouseStatusCode(String latestHouseStatusCode) {
		this.latestHouseStatusCode = latestHouseStatusCode;
	}

	public String getLatestHouseStatusName() {
		return latestHouseStatusName;
	}

	public void setLatestHouseStatusName(String latestHouseStatusName) {
		this.latestHouseStatusName = latestHouseStatusName;
	}

	public String getLatestHouseId() {
		return latestHouseId;
	}

	public void setLatestHouseId(String latestHouseId) {
		this.latestHouseId = latestHouseId;
	}

	public String getLatestHouseName() {
		return latestHouseName;
	}

	public void setLatestHouseName(String latestHouseName) {
		this.latestHouseName = latestHouseName;
	}

	public String getReadFlag() {
		return readFlag;
	}

	public void setReadFlag(String readFlag) {
		this.readFlag = readFlag;
	}

	/**
	 * Decodes readFlag on each call instead of caching the result, so a later setReadFlag takes
	 * effect at once. What comes back for a null or unknown code is decided by YesNo.getByCode.
	 */
	public YesNo getHasReaded() {
		return YesNo.getByCode(readFlag);
	}
}
