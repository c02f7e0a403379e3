/*
 * Sends customer requests: create a customer, check whether a phone number is already on file,
 * list intended properties by city and type, attach properties to a customer, page through the
 * customer list, and load one customer's details. Every method follows the same three steps: a map
 * of parameters, an ApiRequest from ApiRequestBuilder.build, then
 * ApiInvoker.getInstance().sendRequestInBackend with a path and verb. None returns a value,
 * leaving any reply to the Callback. The class keeps no state, and getInstance hands out the
 * single instance.
 */
package com.talrilia.fangmengbao.api;

import com.talrilia.fangmengbao.domain.CustomerDetail;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 客户服务接口
 * 
 */
public class CustomerApiInvoker {

	/**
	 * Built at class load; the private constructor below means no second instance exists.
	 */
	private static final CustomerApiInvoker customerApiInvoker = new CustomerApiInvoker();

	private CustomerApiInvoker() {

	}

	public static CustomerApiInvoker getInstance() {
		return customerApiInvoker;
	}

	/**
	 * 保存新增的客户信息
	 * 
	 * @param customerDetail
	 * @param callback
	 */
	public void saveCustomerAdd(CustomerDetail customerDetail, Callback callback) {

		// Reads four getters, so customerDetail must not be null; houseIds is forwarded in
		// whatever form the domain object holds.
		Map<String, Object> bizData = MapBuilder.create()
				.put("name", customerDetail.getName())
				.put("phoneNo", customerDetail.getPhoneNo())
				.put("gender", customerDetail.getGender())
				.put("houseIds", customerDetail.getHouseIds()).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("customers", "post",
				apiRequest, callback);
	}

	/**
	 * 判断客户信息是否存在
	 * 
	 * @param phoneNo
	 * @param callback
	 */
	public void customerExists(String phoneNo, Callback callback) {

		Map<String, Object> bizData = MapBuilder.create()
				.put("phoneNo", phoneNo).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("customer/exists", "get",
				apiRequest, callback);
	}

	/**
	 * 加载意向楼盘列表
	 * 
	 * @param cityId
	 * @param type
	 * @param callback
	 */
	public void getIntentionHouses(String cityId, String type,
			Callback callback) {

		Map<String, Object> bizData = MapBuilder.create()
				.put("cityId", cityId).put("type", type).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("intentionhouses", "get",
				apiRequest, callback);
	}

	/**
	 * 保存客户对应的楼盘
	 * 
	 * @param customerId
	 * @param houseIds
	 * @param callback
	 */
	public void saveCustomerHouses(String customerId, String houseIds,
			Callback callback) {

		// houseIds arrives here as one String and is sent unchanged; the update uses the put verb
		// on customer/houses.
		Map<String, Object> bizData = MapBuilder.create()
				.put("customerId", customerId).put("houseIds", houseIds).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("customer/houses", "put",
				apiRequest, callback);
	}

	/**
	 * 获取客户列表
	 * 
	 * @param keyword
	 * @param currentPage
	 * @param callback
	 */
	public void getCustomerList(String keyword, int currentPage,
			Callback callback) {

		// currentPage goes in as the raw int, while pageSize and countTotal are converted to
		// strings; countTotal is "true", so this list request asks for a total.
		Map<String, Object> bizData = MapBuilder.create()
				.put("keyword", keyword).put("currentPage", currentPage)
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.put("countTotal", String.valueOf(true)).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("customer/list", "get",
				apiRequest, callback);
	}

	/**
	 * 获取客户详情
	 * 
	 * @param customerId
	 * @param callback
	 */
	public void loadCustomerDetail(String customerId, Callback callback) {

		Map<String, Object> bizData = MapBuilder.create()
				.put("customerId", customerId).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("customer/detail", "get",
				apiRequest, callback);
	}
}
