/*
 * Carries one house list entry from the response into the list views: Jackson fills each private
 * field through its setter and the views read it back through its getter, with no conversion or
 * checks, so a key missing from the response leaves that field null.
 */
package com.talrilia.fangmengbao.domain;

/**
 * One row of the house list (GET houses), bound by Jackson. Every field is text.
 */
public class House {
	private String houseId;
	private String houseName;
	private String regionName;//区域
	/**
	 * Kept as text exactly as received, so callers must parse it themselves before any arithmetic
	 * or comparison.
	 */
	private String price;//均价
	private String discountActivity;//优惠活动
	private String thumbUrl;//缩略图
	private String houseQuality;//楼盘品质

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

	public String getDiscountActivity() {
		return discountActivity;
	}

	public void setDiscountActivity(String discountActivity) {
		this.discountActivity = discountActivity;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getHouseQuality() {
		return houseQuality;
	}

	public void setHouseQuality(String houseQuality) {
		this.houseQuality = houseQuality;
	}

}
