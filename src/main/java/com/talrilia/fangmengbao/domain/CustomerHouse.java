/*
 * Plain bean for one house of a customer: its progress as big and small status code and name, its
 * region, the QR code content and share link, and the customer's identity and phone. Jackson fills
 * it through the setters, so every field can be set, but fields without a getter are skipped when
 * it is written.
 */
package com.talrilia.fangmengbao.domain;

/**
 * One house of a customer with its progress. Built by CustomerDetail.customerFromMap and passed
 * to CustomerQrcodeActivity as JSON, which carries the properties that have a getter.
 * Note the id is housesId (with an s).
 */
public class CustomerHouse {
	private String houseBigStatusCode;//大状态: FILING, WITHLOOK ...
	/**
	 * No getter, so this name is lost in JSON; only the big status code travels.
	 */
	private String houseBigStatusName;
	private String houseName;
	private String housesId;
	/**
	 * No getter: only the small status name travels in JSON, not this code.
	 */
	private String houseSmallStatusCode;//小状态
	private String houseSmallStatusName;
	private String infoId;
	/**
	 * Neither region field has a getter.
	 */
	private String regionCode;
	private String regionName;
	private String updateTime;
	private String qrCodeShareUrl;//分享链接
	private String qrCodeUrl;//二维码内容
	/**
	 * No getter, unlike customerName and customerPhone, so it is not carried.
	 */
	private String customerId;
	private String customerName;
	private String customerPhone;

	public String getHouseBigStatusCode() {
		return houseBigStatusCode;
	}

	public void setHouseBigStatusCode(String houseBigStatusCode) {
		this.houseBigStatusCode = houseBigStatusCode;
	}

	public void setHouseBigStatusName(String houseBigStatusName) {
		this.houseBigStatusName = houseBigStatusName;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public String getHousesId() {
		return housesId;
	}

	public void setHousesId(String housesId) {
		this.housesId = housesId;
	}

	public void setHouseSmallStatusCode(String houseSmallStatusCode) {
		this.houseSmallStatusCode = houseSmallStatusCode;
	}

	public String getHouseSmallStatusName() {
		return houseSmallStatusName;
	}

	public void setHouseSmallStatusName(String houseSmallStatusName) {
		this.houseSmallStatusName = houseSmallStatusName;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getQrCodeShareUrl() {
		return qrCodeShareUrl;
	}

	public void setQrCodeShareUrl(String qrCodeShareUrl) {
		this.qrCodeShareUrl = qrCodeShareUrl;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

}
