/*
 * Sends wallet requests: the wallet summary, paged fund records, bank cards and the bank, province
 * and city lists used to add one, setting a default card, login and withdrawal password checks and
 * changes, withdrawal applications and the user's profile. Each method puts its arguments into a
 * map, wraps it with ApiRequestBuilder.build and hands it, with a path and verb, to the shared
 * ApiInvoker. None returns a value, so results reach the caller only through the Callback. Some
 * paths are shared and the verb tells the calls apart, as with withdrawals/password, which
 * saveCashPwd sends with post and modifyCashPwd with put.
 */
package com.talrilia.fangmengbao.api;

import com.talrilia.fangmengbao.domain.MyWalletCardAdd;
import com.talrilia.fangmengbao.domain.MyWalletWithdrawals;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 钱包服务接口
 * 
 */
public class MyWalletApiInvoker {
	
	/**
	 * Single instance returned by getInstance().
	 */
	private static final MyWalletApiInvoker myWalletApiInvoker = new MyWalletApiInvoker();
	
	/**
	 * Private, so the static field stays the only instance.
	 */
	private MyWalletApiInvoker() {
		
	}
	
	/**
	 * Returns the instance built at class load; there is no lazy creation, so every caller gets
	 * the same object.
	 */
	public static MyWalletApiInvoker getInstance() {
		return myWalletApiInvoker;
	}
	
	/**
	 * 获取我的钱包
	 * 
	 * @param callback
	 */
	public void loadMywallet(Callback callback) {
		
		// No parameters; an empty map still goes through ApiRequestBuilder.build like every other
		// call here.
		Map<String, Object> bizData = MapBuilder.create()
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("mywallet", "get", apiRequest, callback);
	}
	
	/**
	 * 查询资金流水记录
	 * 
	 * @param assetType
	 * @param queryYear
	 * @param queryMonth
	 * @param pageIndex
	 * @param callback
	 */
	public void queryAssets(String assetType, String queryYear, String queryMonth, int pageIndex, Callback callback) {
		
		// Asset type, year and month are forwarded as given. pageIndex becomes the string
		// currentPage, so page 3 sends "3", next to a pageSize taken from ApiInvoker.PAGE_SIZE.
		Map<String, Object> bizData = MapBuilder.create()
				.put("assetType", assetType)
				.put("queryYear", queryYear)
				.put("queryMonth", queryMonth)
				.put("countTotal", String.valueOf(true))
				.put("currentPage", String.valueOf(pageIndex))
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("assets/list", "get", apiRequest, callback);
	}
	
	/**
	 * 查询所有我的银行卡
	 * 
	 * @param callback
	 */
	public void queryMyCards(Callback callback) {
		
		// With countTotal "false", the card, bank and province lists are fetched without paging
		// parameters.
		Map<String, Object> bizData = MapBuilder.create()
				.put("countTotal", String.valueOf(false))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("ownerbanks", "get", apiRequest, callback);
	}
	
	/**
	 * 查询所有银行信息
	 * 
	 * @param callback
	 */
	public void queryBanks(Callback callback) {
		
		// Same countTotal flag as queryMyCards; only the path differs.
		Map<String, Object> bizData = MapBuilder.create()
				.put("countTotal", String.valueOf(false))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("banks", "get", apiRequest, callback);
	}
	
	/**
	 * 查询所有省信息
	 * 
	 * @param callback
	 */
	public void queryProvinces(Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("countTotal", String.valueOf(false))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("provinces", "get", apiRequest, callback);
	}
	
	/**
	 * 查询所有市信息
	 * 
	 * @param provinceId
	 * @param callback
	 */
	public void queryCities(String provinceId, Callback callback) {
		
		// Uses the same "cities" get path as the common city list, narrowed by provinceId.
		Map<String, Object> bizData = MapBuilder.create()
				.put("provinceId", provinceId)
				.put("countTotal", String.valueOf(false))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("cities", "get", apiRequest, callback);
	}
	
	/**
	 * 保存我的银行卡
	 * 
	 * @param myWalletCardAdd
	 * @param callback
	 */
	public void saveMyCard(MyWalletCardAdd myWalletCardAdd, Callback callback) {
		
		// Seven getters are read, so myWalletCardAdd must not be null; the values are sent as the
		// domain object holds them.
		Map<String, Object> bizData = MapBuilder.create()
				.put("name", myWalletCardAdd.getName())
				.put("bankId", myWalletCardAdd.getBankId())
				.put("bankName", myWalletCardAdd.getBankName())
				.put("province", myWalletCardAdd.getProvince())
				.put("city", myWalletCardAdd.getCity())
				.put("bankCard", myWalletCardAdd.getBankCard())
				.put("isDefault", myWalletCardAdd.getIsDefault())
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("mybank", "post", apiRequest, callback);
	}
	
	/**
	 * 设置默认银行卡
	 * 
	 * @param myBankId
	 * @param callback
	 */
	public void setDefault(String myBankId, Callback callback) {
		
		// Only the chosen card's id is sent, using the put verb on mybank/default.
		Map<String, Object> bizData = MapBuilder.create()
				.put("myBankId", myBankId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("mybank/default", "put", apiRequest, callback);
	}
	
	/**
	 * 校验原登陆密码
	 * 
	 * @param password
	 * @param callback
	 */
	public void verifyLoginPwd(String password, Callback callback) {
		
		// The login check uses post on password/verify, with a single password key.
		Map<String, Object> bizData = MapBuilder.create()
				.put("password", password)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("password/verify", "post", apiRequest, callback);
	}
	
	/**
	 * 创建提现密码
	 * 
	 * @param password
	 * @param callback
	 */
	public void saveCashPwd(String password, Callback callback) {
		
		// Same single-key map as verifyCashPwd and modifyCashPwd; only the path and verb tell the
		// three calls apart.
		Map<String, Object> bizData = MapBuilder.create()
				.put("password", password)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("withdrawals/password", "post", apiRequest, callback);
	}
	
	/**
	 * 校验原提现密码
	 * 
	 * @param password
	 * @param callback
	 */
	public void verifyCashPwd(String password, Callback callback) {
		
		// Checks the existing withdrawal password with post on withdrawals/password/verify, a path
		// separate from the create and modify calls.
		Map<String, Object> bizData = MapBuilder.create()
				.put("password", password)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("withdrawals/password/verify", "post", apiRequest, callback);
	}
	
	/**
	 * 修改提现密码
	 * 
	 * @param password
	 * @param callback
	 */
	public void modifyCashPwd(String password, Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("password", password)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("withdrawals/password", "put", apiRequest, callback);
	}
	
	/**
	 * 申请提现
	 * 
	 * @param myWalletWithdrawals
	 * @param callback
	 */
	public void withdrawals(MyWalletWithdrawals myWalletWithdrawals, Callback callback) {
		
		// Four values are read from myWalletWithdrawals, which must not be null; money is sent in
		// whatever type its getter returns.
		Map<String, Object> bizData = MapBuilder.create()
				.put("bankCard", myWalletWithdrawals.getBankCard())
				.put("bankName", myWalletWithdrawals.getBankName())
				.put("money", myWalletWithdrawals.getMoney())
				.put("password", myWalletWithdrawals.getPassword())
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("withdrawals", "post", apiRequest, callback);
	}
	
	/**
	 * 我的用户资料
	 * 
	 * @param callback
	 */
	public void queryMyInfo(Callback callback) {
		
		// Sends an empty map, like loadMywallet, to wallet/myinfo.
		Map<String, Object> bizData = MapBuilder.create()
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("wallet/myinfo", "get", apiRequest, callback);
	}
}
