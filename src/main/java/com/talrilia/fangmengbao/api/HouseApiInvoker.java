/*
 * Sends property requests: a paged, filtered property list, plus each property's detail, photo
 * album, parameters, unit-type list and activity list. Apart from queryHouses, every method sends
 * only a houseId (plus a countTotal flag for activities) to its own path with the get verb. Each
 * builds a parameter map, wraps it with ApiRequestBuilder.build and passes it to the shared
 * ApiInvoker, leaving any reply to the Callback.
 */
package com.talrilia.fangmengbao.api;

import com.talrilia.fangmengbao.enums.CompareChar;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 楼盘服务接口
 * 
 */
public class HouseApiInvoker {
	
	/**
	 * Single instance returned by getInstance().
	 */
	private static final HouseApiInvoker houseApiInvoker = new HouseApiInvoker();
	
	/**
	 * Private, so the field above stays the only instance.
	 */
	private HouseApiInvoker() {
		
	}
	
	public static HouseApiInvoker getInstance() {
		return houseApiInvoker;
	}
	
	/**
	 * 加载楼盘列表
	 * 
	 * @param cityCode
	 * @param orderNum
	 * @param callback
	 */
	public void queryHouses(String cityCode, String orderNum, String lastUpdateTime, CompareChar compare, String refreshFlag, int pageIndex, Callback callback) {
		
		// compare must not be null because getCode() is called on it, and the enum's code, not the
		// enum itself, is what gets sent. pageIndex is turned into the string currentPage, while
		// lastUpdateTime and refreshFlag pass through unchanged. For example, a call for page 2
		// sends currentPage "2", with pageSize taken from ApiInvoker.PAGE_SIZE.
		Map<String, Object> bizData = MapBuilder.create()
				.put("cityCode", cityCode)
				.put("orderNum", orderNum)
				.put("lastUpdateTime", lastUpdateTime)
				.put("compare", compare.getCode())
				.put("countTotal", String.valueOf(true))
				.put("currentPage", String.valueOf(pageIndex))
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.put("refreshFlag", refreshFlag)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("houses", "get", apiRequest, callback);
	}
	
	/**
	 * 楼盘详情
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void loadHouseDetail(String houseId, Callback callback) {
		
		// houseId is sent unchanged; the next three methods build the same one-key map for
		// different paths.
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("house/detail", "get", apiRequest, callback);
	}
	
	/**
	 * 图集
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void loadHousePhoto(String houseId, Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("house/photoalbum", "get", apiRequest, callback);
	}
	
	/**
	 * 楼盘详情参数
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void loadHouseParamDetail(String houseId, Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("house/param", "get", apiRequest, callback);
	}
	
	/**
	 * 户型列表
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void loadHouseTypeList(String houseId, Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("housetypes", "get", apiRequest, callback);
	}
	
	/**
	 * 活动列表
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void loadActivityList(String houseId, Callback callback) {
		
		// countTotal is "false" here, unlike the paged property list, which sends "true".
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.put("countTotal", String.valueOf(false))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("activities", "get", apiRequest, callback);
	}
}
