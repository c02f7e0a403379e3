/*
 * Holds the descriptive parameters of one house as text fields and is built from a decoded map by
 * the static detailFromMap. The houseId is not read from the map; the caller passes it in, so the
 * record belongs to whichever house the caller names. Every other field is copied from the key of
 * the same name, and an absent key leaves that field null. Nothing is parsed: counts, ratios,
 * costs and times stay as the strings received.
 */
package com.talrilia.fangmengbao.domain;

import java.util.Map;

/**
 * Plain mutable holder. All fields start null and change only through detailFromMap or the
 * setters.
 */
public class HouseParam {
	private String houseId;
	private String openingTime;
	private String developer;
	private String propertyCompany;
	private String propertyType;
	private String buildingType;
	private String decoration;
	private String houseHoldCount;
	private String parkingCount;
	private String volumeRatio;
	private String greenRate;
	private String propertyCosts;
	private String region;
	private String floorSpace;
	private String timeOfOver;
	private String address;
	private String detailDescription;
	private String livingFacilities;
	private String traffic;
	private String numOfFloor;
	
	/**
	 * The map must not be null, or map.get throws NullPointerException. Each value is cast to
	 * String, so a numeric or nested value under any of these keys throws ClassCastException and
	 * no partial object is returned. The order of the setter calls does not matter, because no
	 * field depends on another.
	 */
	public static HouseParam detailFromMap(Map<String,?> map, String houseId) {
		HouseParam pojo = new HouseParam();
		// The argument takes priority over the map. For example, a call with houseId "7" makes
		// getHouseId() return "7" even if the map holds a different houseId, because that key is
		// never read.
		pojo.setHouseId(houseId);
		pojo.setBuildingType((String)map.get("buildingType"));
		pojo.setDecoration((String)map.get("decoration"));
		pojo.setDeveloper((String)map.get("developer"));
		pojo.setGreenRate((String)map.get("greenRate"));
		pojo.setHouseHoldCount((String)map.get("houseHoldCount"));
		pojo.setOpeningTime((String)map.get("openingTime"));
		pojo.setParkingCount((String)map.get("parkingCount"));
		pojo.setPropertyCompany((String)map.get("propertyCompany"));
		pojo.setPropertyCosts((String)map.get("propertyCosts"));
		pojo.setPropertyType((String)map.get("propertyType"));
		pojo.setVolumeRatio((String)map.get("volumeRatio"));
		pojo.setRegion((String)map.get("region"));
		pojo.setFloorSpace((String)map.get("floorSpace"));
		pojo.setTimeOfOver((String)map.get("timeOfOver"));
		pojo.setAddress((String)map.get("address"));
		pojo.setDetailDescription((String)map.get("detailDescription"));
		pojo.setLivingFacilities((String)map.get("livingFacilities"));
		pojo.setTraffic((String)map.get("traffic"));
		pojo.setNumOfFloor((String)map.get("numOfFloor"));
		return pojo;
	}

	/**
	 * Returns the id given to detailFromMap or to the last setter call. It is null if the caller
	 * passed null.
	 */
	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getPropertyCompany() {
		return propertyCompany;
	}

	public void setPropertyCompany(String propertyCompany) {
		this.propertyCompany = propertyCompany;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public String getBuildingType() {
		return buildingType;
	}

	public void setBuildingType(String buildingType) {
		this.buildingType = buildingType;
	}

	public String getDecoration() {
		return decoration;
	}

	public void setDecoration(String decoration) {
		this.decoration = decoration;
	}

	/**
	 * houseHoldCount, parkingCount and numOfFloor are counts stored as text. Callers that need
	 * numbers must parse them and deal with null or non-numeric values themselves.
	 */
	public String getHouseHoldCount() {
		return houseHoldCount;
	}

	public void setHouseHoldCount(String houseHoldCount) {
		this.houseHoldCount = houseHoldCount;
	}

	public String getParkingCount() {
		return parkingCount;
	}

	public void setParkingCount(String parkingCount) {
		this.parkingCount = parkingCount;
	}

	/**
	 * volumeRatio, greenRate and propertyCosts are also stored exactly as sent, with no rounding
	 * and no format check.
	 */
	public String getVolumeRatio() {
		return volumeRatio;
	}

	public void setVolumeRatio(String volumeRatio) {
		this.volumeRatio = volumeRatio;
	}

	public String getGreenRate() {
		return greenRate;
	}

	public void setGreenRate(String greenRate) {
		this.greenRate = greenRate;
	}

	public String getPropertyCosts() {
		return propertyCosts;
	}

	public void setPropertyCosts(String propertyCosts) {
		this.propertyCosts = propertyCosts;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getFloorSpace() {
		return floorSpace;
	}

	public void setFloorSpace(String floorSpace) {
		this.floorSpace = floorSpace;
	}

	public String getTimeOfOver() {
		return timeOfOver;
	}

	public void setTimeOfOver(String timeOfOver) {
		this.timeOfOver = timeOfOver;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	public String getLivingFacilities() {
		return livingFacilities;
	}

	public void setLivingFacilities(String livingFacilities) {
		this.livingFacilities = livingFacilities;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getNumOfFloor() {
		return numOfFloor;
	}

	public void setNumOfFloor(String numOfFloor) {
		this.numOfFloor = numOfFloor;
	}
	
}
