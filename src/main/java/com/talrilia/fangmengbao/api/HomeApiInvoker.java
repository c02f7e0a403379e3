/*
 * Requests the home-page banner ads through the shared ApiInvoker, using the single instance from
 * getInstance and reporting back only through the Callback.
 */
package com.talrilia.fangmengbao.api;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 首页服务接口
 * 
 */
public class HomeApiInvoker {

	private static final HomeApiInvoker homeApiInvoker = new HomeApiInvoker();

	private HomeApiInvoker() {

	}

	public static HomeApiInvoker getInstance() {
		return homeApiInvoker;
	}

	/**
	 * 获取首页轮播广告
	 * 
	 * @param callback
	 */
	public void getBanner(Callback callback) {

		// No parameters are needed, so an empty map is wrapped and sent.
		Map<String, Object> bizData = MapBuilder.create().get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("banner/ads", "get",
				apiRequest, callback);
	}
}
