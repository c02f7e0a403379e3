/*
 * Collects the card, bank name, amount and password for one withdrawal request through plain
 * setters; nothing here checks the amount or the password.
 */
package com.talrilia.fangmengbao.domain;

/**
 * Request holder for a withdrawal (POST withdrawals). money is whole yuan as text.
 */
public class MyWalletWithdrawals {
	private String bankCard;//银行卡号
	private String bankName;//银行名称
	private String money;//提现金额
	/**
	 * Held as plain text in this object until the request is built.
	 */
	private String password;//提现密码

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
