/*
 * Collects the form values for a new bank card before they are posted; every field is text set
 * through a setter, and nothing here validates the card number, the ids or the default flag.
 */
package com.talrilia.fangmengbao.domain;

/**
 * Request holder for a new bank card (POST mybank). province and city hold ids.
 */
public class MyWalletCardAdd {
	private String name;//持卡人姓名
	private String bankId;//银行id
	private String bankName;//银行名称
	private String province;//省份
	private String city;//城市
	/**
	 * Card number kept as text, so leading zeros survive.
	 */
	private String bankCard;//银行卡号
	/**
	 * Flag kept as text exactly as the caller sets it; its allowed codes are not checked here.
	 */
	private String isDefault;//是否设置为默认

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
