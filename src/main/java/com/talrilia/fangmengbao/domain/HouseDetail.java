/*
 * Builds a house detail record from a decoded key/value map and holds it as plain fields. The
 * static detailFromMap copies each scalar field from the key of the same name, then turns the
 * nested activityList and houseTypeList maps into HouseActivity and HouseType objects, passing
 * each one the parent's houseId. Every scalar stays a String exactly as it arrived, with no
 * parsing or checks, and a key that is absent leaves its field null. The other methods are plain
 * getters and setters over those fields.
 */
package com.talrilia.fangmengbao.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder with no constructor logic. All fields start null and are filled either by
 * detailFromMap or by the setters one at a time.
 */
public class HouseDetail {
	private String houseId;
	private String houseName;
	private String price;
	private String statusCode;
	private String statusName;
	private String serviceRepresentativeName;
	private String serviceRepresentativePhoneNo;
	private String regionCode;
	private String regionName;
	private String address;
	private String latitude;
	private String longitude;
	private String thumbUrl;
	private String cooperation;
	private String discount;
	private String marketingSkill;
	private String fangmengSupport;
	private String isPub;
	private String discountActivity;
	private String discountDate;
	private String shareUrl;
	private String shareTitle;
	private String recommendNum;
	private String commissionInfo;
	private String isFavorite;
	private String houseType; //房产类型
	private String teamProgram; //团队方案
	private String recommendReason; //推荐理由
	private String cashBackMemo; //返现备忘录
	/**
	 * Stays null when the source map has no activityList key, but an empty source list gives an
	 * empty list. Callers have to handle both cases.
	 */
	private List<HouseActivity> activityList; //活动列表
	/**
	 * Follows the same null-versus-empty rule as activityList and is filled from the houseTypeList
	 * key.
	 */
	private List<HouseType> houseTypeList; //户型列表
	
	/**
	 * The map must not be null, because map.get on a null map throws NullPointerException. Each
	 * scalar is cast to String, so a value of another type (for example a number that was never
	 * converted to text) throws ClassCastException rather than being turned into text, and no
	 * object is returned.
	 */
	public static HouseDetail detailFromMap(Map<String, ?> map) {
		HouseDetail detail = new HouseDetail();
		// houseId has to be set before the two list loops below, because they read it back through
		// getHouseId. If this line moved after them, every child would be handed a null id.
		detail.setHouseId((String)map.get("houseId"));
		detail.setHouseName((String)map.get("houseName"));
		detail.setPrice((String)map.get("price"));
		detail.setRegionCode((String)map.get("regionCode"));
		detail.setRegionName((String)map.get("regionName"));
		detail.setAddress((String)map.get("address"));
		detail.setCooperation((String)map.get("cooperation"));
		detail.setDiscount((String)map.get("discount"));
		detail.setFangmengSupport((String)map.get("fangmengSupport"));
		detail.setLatitude((String)map.get("latitude"));
		detail.setLongitude((String)map.get("longitude"));
		detail.setMarketingSkill((String)map.get("marketingSkill"));
		detail.setServiceRepresentativeName((String)map.get("serviceRepresentativeName"));
		detail.setServiceRepresentativePhoneNo((String)map.get("serviceRepresentativePhoneNo"));
		detail.setStatusCode((String)map.get("statusCode"));
		detail.setStatusName((String)map.get("statusName"));
		detail.setThumbUrl((String)map.get("thumbUrl"));
		detail.setIsPub((String)map.get("isPub"));
		detail.setDiscountActivity((String)map.get("discountActivity"));
		detail.setDiscountDate((String)map.get("discountDate"));
		detail.setShareUrl((String)map.get("shareUrl"));
		detail.setShareTitle((String)map.get("shareTitle"));
		detail.setRecommendNum((String)map.get("recommendNum"));
		detail.setCommissionInfo((String)map.get("commissionInfo"));
		detail.setIsFavorite((String)map.get("isFavorite"));
		detail.setHouseType((String)map.get("houseType"));
		detail.setTeamProgram((String)map.get("teamProgram"));
		detail.setRecommendReason((String)map.get("recommendReason"));
		detail.setCashBackMemo((String)map.get("cashBackMemo"));
		
		// This cast is unchecked. A non-list value fails here with ClassCastException, but a list
		// holding non-map items fails only inside the loop, when that item is reached.
		List<Map<String, ?>> activityListMap = (List<Map<String, ?>>)map.get("activityList");
		if(activityListMap != null) {
			List<HouseActivity> activityList = new ArrayList<HouseActivity>();
			for(Map<String, ?> item : activityListMap) {
				// Passes the parent's houseId along with each item map. One activity is added per
				// item, in source order, and duplicate items are kept.
				HouseActivity e = HouseActivity.detailFromMap(item, detail.getHouseId());
				activityList.add(e);
			}
			detail.setActivityList(activityList);
		}
		
		List<Map<String, ?>> houseTypeListMap = (List<Map<String, ?>>)map.get("houseTypeList");
		if(houseTypeListMap != null) {
			List<HouseType> houseTypeList = new ArrayList<HouseType>();
			for(Map<String, ?> item : houseTypeListMap) {
				// Builds one HouseType per item, in source order. HouseType.detailFromMap stores
				// the parent id given here and never reads a houseId key from the item.
				HouseType e = HouseType.detailFromMap(item, detail.getHouseId());
				houseTypeList.add(e);
			}
			detail.setHouseTypeList(houseTypeList);
		}
		
		return detail;
	}
	
	
	
	/**
	 * Returns the stored list itself, not a copy, so changes made by the caller are seen by this
	 * object.
	 */
	public List<HouseActivity> getActivityList() {
		return activityList;
	}
	/**
	 * Keeps the caller's list reference as it is. Null is accepted and restores the "no list"
	 * state.
	 */
	public void setActivityList(List<HouseActivity> activityList) {
		this.activityList = activityList;
	}
	
	public List<HouseType> getHouseTypeList() {
		return houseTypeList;
	}
	public void setHouseTypeList(List<HouseType> houseTypeList) {
		this.houseTypeList = houseTypeList;
	}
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
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public String getServiceRepresentativeName() {
		return serviceRepresentativeName;
	}
	public void setServiceRepresentativeName(String serviceRepresentativeName) {
		this.serviceRepresentativeName = serviceRepresentativeName;
	}
	public String getServiceRepresentativePhoneNo() {
		return serviceRepresentativePhoneNo;
	}
	public void setServiceRepresentativePhoneNo(String serviceRepresentativePhoneNo) {
		this.serviceRepresentativePhoneNo = serviceRepresentativePhoneNo;
	}
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getCooperation() {
		return cooperation;
	}
	public void setCooperation(String cooperation) {
		this.cooperation = cooperation;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getMarketingSkill() {
		return marketingSkill;
	}
	public void setMarketingSkill(String marketingSkill) {
		this.marketingSkill = marketingSkill;
	}
	public String getFangmengSupport() {
		return fangmengSupport;
	}
	public void setFangmengSupport(String fangmengSupport) {
		this.fangmengSupport = fangmengSupport;
	}
	/**
	 * isPub, isFavorite and the other flag-like fields hold whatever text the map supplied.
	 * Nothing here converts them to booleans.
	 */
	public String getIsPub() {
		return isPub;
	}
	public void setIsPub(String isPub) {
		this.isPub = isPub;
	}
	public String getDiscountActivity() {
		return discountActivity;
	}
	public void setDiscountActivity(String discountActivity) {
		this.discountActivity = discountActivity;
	}
	public String getDiscountDate() {
		return discountDate;
	}
	public void setDiscountDate(String discountDate) {
		this.discountDate = discountDate;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getRecommendNum() {
		return recommendNum;
	}
	public void setRecommendNum(String recommendNum) {
		this.recommendNum = recommendNum;
	}
	public String getCommissionInfo() {
		return commissionInfo;
	}
	public void setCommissionInfo(String commissionInfo) {
		this.commissionInfo = commissionInfo;
	}
	public String getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}
	public String getHouseType() {
		return houseType;
	}
	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}
	public String getTeamProgram() {
		return teamProgram;
	}
	public void setTeamProgram(String teamProgram) {
		this.teamProgram = teamProgram;
	}
	public String getRecommendReason() {
		return recommendReason;
	}
	public void setRecommendReason(String recommendReason) {
		this.recommendReason = recommendReason;
	}
	public String getCashBackMemo() {
		return cashBackMemo;
	}
	public void setCashBackMemo(String cashBackMemo) {
		this.cashBackMemo = cashBackMemo;
	}
	
 
}
