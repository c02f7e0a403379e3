/*
 * Holds the id, name and icon address of one selectable bank, set and read through plain accessors
 * with no checks.
 */
package com.talrilia.fangmengbao.domain;

/**
 * A bank the user can choose (GET banks).
 */
public class MyWalletBank {
	/**
	 * Text as received; nothing here parses or checks it.
	 */
	private String bankId;
	private String bankName;
	private String bankIcon;//图标地址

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

	public String getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(String bankIcon) {
		this.bankIcon = bankIcon;
	}

}
