/*
 * Builds and sends shared requests: the full city list, a city lookup by name, and registration of
 * a push token for a user. Each method packs its arguments into a map, wraps it with
 * ApiRequestBuilder.build and passes it, with a resource path and verb, to the shared ApiInvoker.
 * Nothing is returned, so replies reach the caller only through the Callback.
 */
package com.talrilia.fangmengbao.api;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 公用服务接口
 * 
 */
public class CommonApiInvoker {

	/**
	 * Created once when the class loads; the private constructor keeps it the only instance.
	 */
	private static final CommonApiInvoker commonApiInvoker = new CommonApiInvoker();

	private CommonApiInvoker() {

	}

	public static CommonApiInvoker getInstance() {
		return commonApiInvoker;
	}

	/**
	 * 获取所有城市信息
	 * 
	 * @param callback
	 */
	public void loadCityList(Callback callback) {

		// The flag is built with String.valueOf, so it is sent as the text "false", not as a
		// boolean.
		Map<String, Object> bizData = MapBuilder.create()
				.put("countTotal", String.valueOf(false)).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("cities", "get",
				apiRequest, callback);
	}
	/**
	 * 查询城市
	 * 
	 * @param cityName
	 * @param callback
	 */
	public void queryCity(String cityName, Callback callback) {

		// Same "cities" get path as loadCityList; only the cityName parameter differs.
		Map<String, Object> bizData = MapBuilder.create().put("cityName", cityName).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("cities", "get",
				apiRequest, callback);
	}
	
	/**
	 * push 推送token
	 */
	public void pushtoken(String token,String userId,Callback callback){
		
		// The token and user id go in a nested map under tokenPackage, beside a fixed platform
		// value.
		Map<String, String> tokenPackage=new HashMap<String, String>();
		tokenPackage.put("channelId", token);
		tokenPackage.put("userId", userId);
		
		Map<String, Object> bizData = MapBuilder.create()
			.put("platform", "umengpush")
			.put("tokenPackage",tokenPackage)
			.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("pushtoken", "post",
				apiRequest, callback);
	}
}
