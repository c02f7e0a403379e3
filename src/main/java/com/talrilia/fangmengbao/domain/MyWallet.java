/*
 * Holds a wallet summary as text: balances by source, the total already withdrawn, the amount
 * available to withdraw, whether a withdrawal password is set, and the default bank name and card.
 * The static detailFromMap fills all nine fields from the keys of the same names.
 */
package com.talrilia.fangmengbao.domain;

import java.util.Map;

public class MyWallet {
	
	private String totalAssets;//资产总计
	private String shareMoney;//分享金
	private String recommendMoney;//推荐金
	private String teamMoney;//团队金
	private String withdrawals;//已提现的总金额
	/**
	 * Stored as the string the map supplied, not as a boolean. Its values depend entirely on the
	 * sender.
	 */
	private String isCashPwd;//是否已设置提现密码
	/**
	 * The field name and the map key use the same spelling, avaliableMoney. The source map must
	 * use that spelling, or the field stays null.
	 */
	private String avaliableMoney;//可提现金额
	private String defaultBankName;//默认银行名称
	private String defaultBankCard;//默认银行卡号
	
	public String getTotalAssets() {
		return totalAssets;
	}
	public void setTotalAssets(String totalAssets) {
		this.totalAssets = totalAssets;
	}
	public String getShareMoney() {
		return shareMoney;
	}
	public void setShareMoney(String shareMoney) {
		this.shareMoney = shareMoney;
	}
	public String getRecommendMoney() {
		return recommendMoney;
	}
	public void setRecommendMoney(String recommendMoney) {
		this.recommendMoney = recommendMoney;
	}
	public String getTeamMoney() {
		return teamMoney;
	}
	public void setTeamMoney(String teamMoney) {
		this.teamMoney = teamMoney;
	}
	public String getWithdrawals() {
		return withdrawals;
	}
	public void setWithdrawals(String withdrawals) {
		this.withdrawals = withdrawals;
	}
	public String getIsCashPwd() {
		return isCashPwd;
	}
	public void setIsCashPwd(String isCashPwd) {
		this.isCashPwd = isCashPwd;
	}
	public String getAvaliableMoney() {
		return avaliableMoney;
	}
	public void setAvaliableMoney(String avaliableMoney) {
		this.avaliableMoney = avaliableMoney;
	}
	public String getDefaultBankCard() {
		return defaultBankCard;
	}
	public void setDefaultBankCard(String defaultBankCard) {
		this.defaultBankCard = defaultBankCard;
	}
	public String getDefaultBankName() {
		return defaultBankName;
	}
	public void setDefaultBankName(String defaultBankName) {
		this.defaultBankName = defaultBankName;
	}
	/**
	 * The map must not be null. Each value is cast to String, so an amount sent as a number throws
	 * ClassCastException. No arithmetic is done, so totalAssets is never checked against the other
	 * amounts.
	 */
	public static MyWallet detailFromMap(Map<String, ?> map) {
		MyWallet myWallet = new MyWallet();
		
		myWallet.setTotalAssets((String)map.get("totalAssets"));
		myWallet.setShareMoney((String)map.get("shareMoney"));
		myWallet.setRecommendMoney((String)map.get("recommendMoney"));
		myWallet.setTeamMoney((String)map.get("teamMoney"));
		myWallet.setWithdrawals((String)map.get("withdrawals"));
		myWallet.setIsCashPwd((String)map.get("isCashPwd"));
		myWallet.setAvaliableMoney((String)map.get("avaliableMoney"));
		myWallet.setDefaultBankName((String)map.get("defaultBankName"));
		myWallet.setDefaultBankCard((String)map.get("defaultBankCard"));
		
		return myWallet;
	}

}
