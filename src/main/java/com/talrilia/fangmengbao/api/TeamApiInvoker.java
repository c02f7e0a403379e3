/*
 * Sends team requests: a paged, keyword-filtered member list and the removal of one member. Each
 * builds a parameter map, wraps it with ApiRequestBuilder.build and passes it to the shared
 * ApiInvoker, leaving any reply to the Callback; getInstance returns the one instance.
 */
package com.talrilia.fangmengbao.api;

import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;

import java.util.Map;

/**
 * 我的团队接口
 * 
 */
public class TeamApiInvoker {

	private static final TeamApiInvoker teamApiInvoker = new TeamApiInvoker();

	private TeamApiInvoker() {

	}

	public static TeamApiInvoker getInstance() {
		return teamApiInvoker;
	}

	/**
	 * 获取我的团队列表
	 * 
	 * @param keyword
	 * @param currentPage
	 * @param callback
	 */
	public void getTeamList(String keyword, int currentPage, Callback callback) {

		// Same paging keys as the customer list: currentPage as an int, pageSize from
		// ApiInvoker.PAGE_SIZE and countTotal "true".
		Map<String, Object> bizData = MapBuilder.create()
				.put("keyword", keyword).put("currentPage", currentPage)
				.put("pageSize", String.valueOf(ApiInvoker.PAGE_SIZE))
				.put("countTotal", String.valueOf(true)).get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("team/users", "get",
				apiRequest, callback);
	}

	/**
	 * 删除团队成员
	 * 
	 * @param userId
	 * @param callback
	 */
	public void deleteTeamUser(String userId, Callback callback) {

		// Uses the singular team/user path with delete; only userId is sent.
		Map<String, Object> bizData = MapBuilder.create().put("userId", userId)
				.get();

		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);

		ApiInvoker.getInstance().sendRequestInBackend("team/user", "delete",
				apiRequest, callback);
	}
}
