/*
 * Holds one asset history record as received; each field is a plain getter and setter pair filled
 * through its setter, and nothing here checks or converts the values.
 */
package com.talrilia.fangmengbao.domain;

/**
 * One asset record (GET assets/list). assetType is a MyWalletSourceType code "1".."4".
 */
public class MyWalletAssets {
	private String assetType;
	private String createTime;
	/**
	 * Amount in yuan kept as text; no rounding or parsing is done here.
	 */
	private String money;//金额(元)
	private String content;

	public String getAssetType() {
		return assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
