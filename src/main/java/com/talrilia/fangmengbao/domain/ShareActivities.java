/*
 * Holds one share campaign: Jackson fills the text fields and the two int amounts through the
 * setters, and callers read them back to show the campaign and its money.
 */
package com.talrilia.fangmengbao.domain;

/**
 * One share campaign (GET share/activities), bound by Jackson. shareMoney and surplus are in
 * cents (分), so callers divide by 100.
 */
public class ShareActivities {
	private String id;
	private String title;
	private String content;
	private String icon;//图片地址
	private String shareUrl;
	private String houseId;
	/**
	 * Text code rather than a boolean, so it is compared as a string.
	 */
	private String isShare;//是否已分享, YesNo code
	/**
	 * E.g. 150 cents is 1.50 yuan; integer division by 100 would give 1, so keeping the fraction
	 * needs a floating-point or decimal division.
	 */
	private int shareMoney;//分享金(分)
	private int surplus;//剩余金额(分)

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	public int getShareMoney() {
		return shareMoney;
	}

	public void setShareMoney(int shareMoney) {
		this.shareMoney = shareMoney;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

}
