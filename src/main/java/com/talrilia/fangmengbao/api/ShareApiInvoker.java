/*
 * Sends share requests: a paged list of activities open for sharing, and a report that one
 * activity was shared. Both build a parameter map, wrap it with ApiRequestBuilder.build and pass
 * it to the shared ApiInvoker, leaving any reply to the Callback.
 */
package com.talrilia.fangmengbao.api;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 分享服务接口
 * 
 */
public class ShareApiInvoker {
	
	private static final ShareApiInvoker shareApiInvoker = new ShareApiInvoker();
	
	private ShareApiInvoker() {
		
	}
	
	public static ShareApiInvoker getInstance() {
		return shareApiInvoker;
	}
	
	/**
	 * 查询有效活动分享列表
	 * 
	 * @param currentPage
	 * @param callback
	 */
	public void queryShareActivites(int currentPage, Callback callback) {
		
		// currentPage is put as an int while pageSize and countTotal are strings; countTotal
		// "true" asks for a total.
		Map<String, Object> bizData = MapBuilder.create()
				.put("currentPage", currentPage)
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.put("countTotal", String.valueOf(true))
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("share/activities", "get", apiRequest, callback);
	}
	
	/**
	 * 提交活动分享
	 * 
	 * @param activityId
	 * @param callback
	 */
	public void shareActivites(String activityId, Callback callback) {
		
		// The activity id alone goes to activity/share with post.
		Map<String, Object> bizData = MapBuilder.create()
				.put("activityId", activityId)
				.get();
		
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		
		ApiInvoker.getInstance().sendRequestInBackend("activity/share", "post", apiRequest, callback);
	}
}
