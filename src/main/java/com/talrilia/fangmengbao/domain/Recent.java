/*
 * Holds one news item for the list and the detail screen; Jackson fills it through the setters,
 * and the same setters let code copy a house activity's values into it.
 */
package com.talrilia.fangmengbao.domain;

/**
 * One news item (GET dynamics), also built from a HouseActivity. Bound by Jackson and passed to
 * NewsDetailActivity as JSON. The house id is spelled housesId.
 */
public class Recent {
	private String dynamicId;
	private String title;
	private String desc;//摘要
	/**
	 * Kept as text in the pattern shown; nothing here parses it, so a different format from the
	 * server passes through unchanged.
	 */
	private String publishTime;//yyyy-MM-dd HH:mm:ss
	private String detailUrl;//详情页地址
	private String logoPath;//图片
	/**
	 * Keep this spelling: JSON binding matches the property name housesId, so renaming the field
	 * or its accessors changes the key.
	 */
	private String housesId;//关联楼盘
	private String houseName;

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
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

	public String getHousesId() {
		return housesId;
	}

	public void setHousesId(String housesId) {
		this.housesId = housesId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

}
