/*
 * Holds one activity belonging to a house; detailFromMap fills it from a map, and toRecent turns
 * it into a Recent entry. The house id is not read from the map. The caller supplies it, so an
 * activity map is tied to whichever house the caller names.
 */
package com.talrilia.fangmengbao.domain;

import java.util.Map;

public class HouseActivity {
	private String houseId;
	private String activityId;
	private String activityTitle;
	private String activityTime;
	private String activityContent;
	private String createTime;
	private String remark;
	private String detailUrl;
	private String logoPath;

	/**
	 * Copies each field from the map key of the same name. Absent keys leave fields null, and a
	 * non-String value throws ClassCastException.
	 */
	public static HouseActivity detailFromMap(Map<String, ?> map, String houseId) {
		HouseActivity e = new HouseActivity();
		e.setHouseId(houseId);
		e.setActivityId((String) map.get("activityId"));
		e.setActivityTitle((String) map.get("activityTitle"));
		e.setActivityTime((String) map.get("activityTime"));
		e.setActivityContent((String) map.get("activityContent"));
		e.setCreateTime((String) map.get("createTime"));
		e.setRemark((String) map.get("remark"));
		e.setDetailUrl((String) map.get("detailUrl"));
		e.setLogoPath((String) map.get("logoPath"));
		return e;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	
	/**
	 * Builds a new Recent on every call. remark becomes desc, activityId becomes dynamicId and
	 * activityTime becomes publishTime, while title, detailUrl and logoPath keep their meaning.
	 * houseId, activityContent and createTime are not carried over.
	 */
	public Recent toRecent() {
		Recent recent = new Recent();
		recent.setDesc(getRemark());
		recent.setDynamicId(getActivityId());
		recent.setTitle(getActivityTitle());
		recent.setPublishTime(getActivityTime());
		recent.setDetailUrl(getDetailUrl());
		recent.setLogoPath(getLogoPath());
		return recent;
	}
}
