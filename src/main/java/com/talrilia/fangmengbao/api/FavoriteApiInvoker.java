/*
 * Sends favorite-property requests: a paged list of favorites, adding one property and removing
 * one. Adding and removing share the "favorite" path and differ only in verb, post versus delete.
 * Each method builds its parameter map, wraps it with ApiRequestBuilder.build and leaves any reply
 * to the Callback.
 */
package com.talrilia.fangmengbao.api;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 收藏服务接口
 * 
 */
public class FavoriteApiInvoker {
	
	/**
	 * Sole instance, created at class load and returned by getInstance.
	 */
	private static final FavoriteApiInvoker favoriteApiInvoker = new FavoriteApiInvoker();
	
	private FavoriteApiInvoker() {
		
	}
	
	public static FavoriteApiInvoker getInstance() {
		return favoriteApiInvoker;
	}
	
	/**
	 * 查询收藏的楼盘列表
	 * 
	 * @param currentPage
	 * @param callback
	 */
	public void queryFavorites(int currentPage, Callback callback) {
		
		// Page size comes from ApiInvoker.PAGE_SIZE, so it matches the other paged lists;
		// currentPage is passed as an int, not a string.
		Map<String, Object> bizData = MapBuilder.create()
				.put("currentPage", currentPage)
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.put("countTotal", String.valueOf(true))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("favorites", "get", apiRequest, callback);
	}
	
	/**
	 * 取消收藏楼盘
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void cancelFavorite(String houseId, Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("favorite", "delete", apiRequest, callback);
	}
	
	/**
	 * 收藏楼盘
	 * 
	 * @param houseId
	 * @param callback
	 */
	public void postFavorite(String houseId, Callback callback) {
		
		Map<String, Object> bizData = MapBuilder.create()
				.put("houseId", houseId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("favorite", "post", apiRequest, callback);
	}
}
