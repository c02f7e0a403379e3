/*
 * Holds one saved card of the user for display and later requests; every field is text set and
 * read through plain accessors, and nothing here checks the default flag.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A saved bank card of the user (GET ownerbanks). id goes back as myBankId.
 * isDefault: "0" marks the default card, "1" the others (see WalletMyCardListAdapter).
 */
public class MyWalletMyCard {
	private String id;
	private String bankIcon;
	private String bankName;
	/**
	 * Full card number as received; nothing in this class masks it.
	 */
	private String bankCard;//卡号
	/**
	 * Text code rather than a boolean, so it must be compared as a string.
	 */
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(String bankIcon) {
		this.bankIcon = bankIcon;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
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
