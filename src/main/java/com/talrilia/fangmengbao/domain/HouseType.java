/*
 * Describes one house type entry and is built from a decoded map by detailFromMap, which
 * HouseDetail calls for each item in its houseTypeList. The parent houseId comes from the caller,
 * and every other field is copied as a String from the key of the same name.
 */
package com.talrilia.fangmengbao.domain;

import java.util.Map;

public class HouseType {
	private String houseTypeId;
	private String houseId;
	private String thumbUrl;
	private String houseTypeName;
	private String houseTypeCode;
	private String houseTypeArea;
	private String houseTypeTitle;
	private String houseTypePicUrl;
	private String houseTypeDesc;
	
	/**
	 * Needs a non-null map. A non-String value under any key it reads throws ClassCastException,
	 * and a missing key leaves that field null.
	 */
	public static HouseType detailFromMap(Map<String,?> map, String houseId) {
		HouseType pojo = new HouseType();
		// Set from the argument and never from the map, so every entry built by HouseDetail
		// carries its parent's id.
		pojo.setHouseId(houseId);
		pojo.setHouseTypeId((String)map.get("houseTypeId"));
		// thumbUrl and houseTypePicUrl come from separate keys and are copied independently, so
		// one can be null while the other is set.
		pojo.setThumbUrl((String)map.get("thumbUrl"));
		pojo.setHouseTypePicUrl((String)map.get("houseTypePicUrl"));
		pojo.setHouseTypeName((String)map.get("houseTypeName"));
		pojo.setHouseTypeCode((String)map.get("houseTypeCode"));
		pojo.setHouseTypeArea((String)map.get("houseTypeArea"));
		pojo.setHouseTypeTitle((String)map.get("houseTypeTitle"));
		pojo.setHouseTypeDesc((String)map.get("houseTypeDesc"));
		
		return pojo;
	}
	
	public String getHouseTypeId() {
		return houseTypeId;
	}
	public void setHouseTypeId(String houseTypeId) {
		this.houseTypeId = houseTypeId;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getHouseTypeName() {
		return houseTypeName;
	}
	public void setHouseTypeName(String houseTypeName) {
		this.houseTypeName = houseTypeName;
	}
	public String getHouseTypeCode() {
		return houseTypeCode;
	}
	public void setHouseTypeCode(String houseTypeCode) {
		this.houseTypeCode = houseTypeCode;
	}
	public String getHouseTypeArea() {
		return houseTypeArea;
	}
	public void setHouseTypeArea(String houseTypeArea) {
		this.houseTypeArea = houseTypeArea;
	}
	public String getHouseTypeTitle() {
		return houseTypeTitle;
	}
	public void setHouseTypeTitle(String houseTypeTitle) {
		this.houseTypeTitle = houseTypeTitle;
	}
	public String getHouseTypePicUrl() {
		return houseTypePicUrl;
	}
	public void setHouseTypePicUrl(String houseTypePicUrl) {
		this.houseTypePicUrl = houseTypePicUrl;
	}
	public String getHouseTypeDesc() {
		return houseTypeDesc;
	}
	public void setHouseTypeDesc(String houseTypeDesc) {
		this.houseTypeDesc = houseTypeDesc;
	}
	
}
