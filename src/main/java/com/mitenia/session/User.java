/*
 * The signed-in user's profile and token, read back from the JSON text kept in the session through
 * formJson. Every field is a String with a plain getter and setter pair, so the bean property
 * names set the JSON keys.
 */
package com.mitenia.session;

import com.mitenia.util.JsonUtil;

/**
 * 当前登录用户，以 JSON 形式保存在 Session 中
 */
public class User {
    private String userId;
    /**
     * The value that ApiRequest.setToken expects for calls made as this user.
     */
    private String token;
    private String loginName;
    private String name;
    private String avatar;
    /**
     * Kept as the server's string value, with no mapping to named states in this class.
     */
    private String authStatus;
    private String authRejectReson;

    /**
     * 从 JSON 文本解析，失败时返回 null
     */
    public static User formJson(String json) {
        // Parses into a new User each time; changes to one instance are not seen by others until
        // the JSON is saved and read again.
        return JsonUtil.deSerialize(json, User.class);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthRejectReson() {
        return authRejectReson;
    }

    public void setAuthRejectReson(String authRejectReson) {
        this.authRejectReson = authRejectReson;
    }
}
