/*
 * Sends news requests: the channel menus for a city, a paged news list filtered by city, menu and
 * publish-time window, and one item's detail. Each method builds a parameter map, wraps it with
 * ApiRequestBuilder.build and passes it with the get verb to the shared ApiInvoker, leaving any
 * reply to the Callback.
 */
package com.talrilia.fangmengbao.api;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 新闻服务接口
 * 
 */
public class NewsApiInvoker {
	
	/**
	 * Sole instance, created at class load behind the private constructor.
	 */
	private static final NewsApiInvoker newsApiInvoker = new NewsApiInvoker();
	
	private NewsApiInvoker() {
		
	}
	
	public static NewsApiInvoker getInstance() {
		return newsApiInvoker;
	}
	
	/**
	 *  加载频道资讯信息列表
	 * 
	 * @param cityCode
	 * @param callback
	 */
	public void loadChannel(String cityCode, Callback callback) {
		
		// cityCode is the only key sent for the channel menus.
		Map<String, Object> bizData = MapBuilder.create()
				.put("cityCode", cityCode)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("channelmenus", "get", apiRequest, callback);
	}
	
	/**
	 *  加载资讯信息列表
	 * 
	 * @param cityCode
	 * @param menuCode
	 * @param fromTime
	 * @param toTime
	 * @param pageIndex
	 * @param callback
	 */
	public void loadRecent(String cityCode, String menuCode, String fromTime, String toTime, int pageIndex, Callback callback) {
		
		// fromTime and toTime are renamed to publishBeginTime and publishEndTime on the way out;
		// pageIndex becomes the string currentPage.
		Map<String, Object> bizData = MapBuilder.create()
				.put("cityCode", cityCode)
				.put("menuCode", menuCode)
				.put("publishBeginTime", fromTime)
				.put("publishEndTime", toTime)
				.put("countTotal", String.valueOf(true))
				.put("currentPage", String.valueOf(pageIndex))
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("dynamics", "get", apiRequest, callback);
	}
	
	/**
	 * 加载资讯详情
	 * 
	 * @param dynamicId
	 * @param callback
	 */
	public void loadRecentDetail(String dynamicId, Callback callback) {
		
		// Only dynamicId is sent, to dynamic/detail.
		Map<String, Object> bizData = MapBuilder.create()
				.put("dynamicId", dynamicId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("dynamic/detail", "get", apiRequest, callback);
	}
}
