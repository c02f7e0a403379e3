/*
 * Holds one API call's envelope, which is serialized to JSON through its getters and sent. It
 * carries the session token, version and device data, a request id, the business parameters
 * already turned into a JSON string, and an optional position. Only the two coordinates are left
 * out of the JSON when they are null.
 */
package com.mitenia.api;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Api请求，序列化为 JSON 后发送。bizData 是业务参数的 JSON 字符串。
 */
public class ApiRequest {
    private String token;
    private String apiVersion;
    private String appVersion;
    private String deviceId;
    private String os;
    private String requestId;
    /**
     * Holds JSON text, not an object, so the business parameters are written as a string value
     * inside the request rather than as a nested object.
     */
    private String bizData;
    /**
     * Boxed Double rather than double so that "no position" can be null and the getter annotations
     * can skip it; a primitive would always be sent as 0.0.
     */
    private Double latitude;
    private Double longitude;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    // 未定位时不输出
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Same rule as latitude: with NON_NULL on the getter, a null longitude produces no key at all
     * instead of a null value.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
