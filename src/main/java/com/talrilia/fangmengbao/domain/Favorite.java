/*
 * Bean with a getter and setter for every property, so Jackson fills and writes each one by its
 * name: id, name, region, average price, discount text and thumbnail link.
 */
package com.talrilia.fangmengbao.domain;

/**
 * One favourite house (GET favorites), bound by Jackson. The discount text is named
 * discountInfo here, not discountActivity as in House.
 */
public class Favorite {
	/**
	 * The key is houseId, unlike housesId in CustomerHouse.
	 */
	private String houseId;
	private String houseName;
	private String regionName;//区域
	/**
	 * Kept as text exactly as sent; no number formatting happens here.
	 */
	private String price;//均价
	private String discountInfo;//优惠信息
	private String thumbUrl;//缩略图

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

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscountInfo() {
		return discountInfo;
	}

	public void setDiscountInfo(String discountInfo) {
		this.discountInfo = discountInfo;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

}
