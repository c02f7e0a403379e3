/*
 * Wraps each user-account and agent-verification call to the backend in its own method. Each
 * method packs its arguments into a map of named fields with MapBuilder and wraps that map in an
 * ApiRequest via ApiRequestBuilder. It then hands the request to the shared ApiInvoker with a
 * resource path, a method string ("get", "post" or "put") and the caller's Callback. The class
 * keeps no state apart from its single instance, so the methods can be called in any order. Each
 * method returns void and leaves the response to the Callback it was given.
 */
package com.talrilia.fangmengbao.api;

import com.talrilia.fangmengbao.domain.UploadData;
import com.mitenia.api.ApiInvoker;
import com.mitenia.api.ApiInvoker.Callback;
import com.mitenia.api.ApiRequest;
import com.mitenia.api.ApiRequestBuilder;
import com.mitenia.api.MapBuilder;
import com.mitenia.session.User;

import java.util.Map;

public class UserApiInvoker {
	/**
	 * Created eagerly when the class loads, so getInstance returns this same object every time
	 * without any locking.
	 */
	private static final UserApiInvoker userApiInvoker = new UserApiInvoker();

	/**
	 * Private so that the static field stays the only instance.
	 */
	private UserApiInvoker() {

	}

	public static UserApiInvoker getInstance() {
		return userApiInvoker;
	}

	/**
	 * The map keys are the field names the backend reads, so renaming a key changes the request.
	 * register sends the same two keys, to "users" instead of "token".
	 */
	public void login(String loginName, String password, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("loginName", loginName).put("password", password).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("token",
				"post", apiRequest, callback);
	}

	/**
	 * apiFlag is forwarded unchanged next to phone.
	 */
	public void getVerifyCode(String phone, String apiFlag, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create().put("phone", phone)
				.put("apiFlag", apiFlag).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("mobile/verify",
				"get", apiRequest, callback);
	}

	/**
	 * Uses the same "get" method as getVerifyCode but a different path, and adds verifyId and
	 * verifyCode to the phone.
	 */
	public void verifyVerifyCode(String phone, String verifyId,
			String verifyCode, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create().put("phone", phone)
				.put("verifyId", verifyId).put("verifyCode", verifyCode).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("verifycode/verify",
				"get", apiRequest, callback);
	}

	public void register(String loginName, String password, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("loginName", loginName).put("password", password).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("users",
				"post", apiRequest, callback);
	}

	/**
	 * The key names differ per endpoint. This call uses phoneNum, while getVerifyCode and
	 * verifyVerifyCode use phone.
	 */
	public void forgetPwd(String phoneNum, String newPassword, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("phoneNum", phoneNum).put("newPassword", newPassword)
				.get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("forgetpwd",
				"put", apiRequest, callback);
	}

	public void saveUserAvatar(String avatar, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create().put("avatar", avatar)
				.get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("avatar",
				"put", apiRequest, callback);
	}

	public void modifyPassword(String oldPassword, String newPassword,
			Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("oldPassword", oldPassword)
				.put("newPassword", newPassword).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("password",
				"put", apiRequest, callback);
	}

	public void feedback(String content, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("content", content).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("feedback",
				"post", apiRequest, callback);
	}

	/**
	 * Builds the request from an empty map because this read sends no fields. modifyUserProfile
	 * uses the same "userprofile" path with "put".
	 */
	public void loadMyProfile(Callback callback) {
		ApiRequest apiRequest = ApiRequestBuilder.build(MapBuilder.create()
				.get());
		ApiInvoker.getInstance().sendRequestInBackend("userprofile",
				"get", apiRequest, callback);
	}

	/**
	 * Only the user's name is sent and other User fields are ignored. user must not be null, since
	 * getName is called on it.
	 */
	public void modifyUserProfile(User user, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("name", user.getName()).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("userprofile",
				"put", apiRequest, callback);
	}

	public void verifyLoginPassword(String password, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("password", password).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("password/verify",
				"post", apiRequest, callback);
	}

	/**
	 * Sends both the old and the new number to "mobile" with "put". The verification calls use the
	 * separate "mobile/verify" path.
	 */
	public void modifyMobile(String oldMobile, String newMobile,
			Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("oldMobile", oldMobile).put("newMobile", newMobile).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("mobile",
				"put", apiRequest, callback);
	}

	/**
	 * The type is sent as its code, not as the object. Both data and data.getType() must be
	 * non-null, or a NullPointerException is thrown before any request is built.
	 */
	public void postImage(UploadData data, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create()
				.put("type", data.getType().getCode())
				.put("imageData", data.getImageData()).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("agent/validation/image",
				"post", apiRequest, callback);
	}

	/**
	 * Posts to "agent/validation", the parent path of the "agent/validation/image" path used by
	 * postImage.
	 */
	public void postVerify(String name, String idCard, Callback callback) {
		Map<String, Object> bizData = MapBuilder.create().put("name", name)
				.put("idCard", idCard).get();
		ApiRequest apiRequest = ApiRequestBuilder.build(bizData);
		ApiInvoker.getInstance().sendRequestInBackend("agent/validation",
				"post", apiRequest, callback);
	}
}
