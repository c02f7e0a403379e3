/*
 * Holds an API reply: a success flag, a message and the business data, kept as JSON text whatever
 * form it arrived in. Callers read single values through getBizData(key), which parses the text
 * into a map on first use. setBizData drops that cached map, so the map always matches the current
 * text.
 */
package com.mitenia.api;

import com.mitenia.util.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * Api响应。bizData 可以是 JSON 字符串，也可以是 JSON 对象，统一保存为 JSON 文本。
 */
public class ApiResponse {

    /**
     * 客户端出错时使用的响应
     */
    public static ApiResponse CLIENT_ERROR_RESPONSE = new ApiResponse();

    /**
     * Stays false unless set.
     */
    private boolean success;
    private String msg;
    private String bizData;

    @JsonIgnore
    private Map<String, Object> bizDataMap;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 业务数据的 JSON 文本
     */
    public String getBizData() {
        return bizData;
    }

    /**
     * A String (or null) is stored as is; any other object is serialized through JsonUtil, so a
     * Map and its JSON text end up stored the same way.
     */
    public void setBizData(Object bizData) {
        if (bizData == null || bizData instanceof String) {
            this.bizData = (String) bizData;
        } else {
            this.bizData = JsonUtil.writeValueAsString(bizData);
        }
        // Clears the cache so the next getBizDataMap reparses the new text instead of returning
        // the old map.
        this.bizDataMap = null;
    }

    /**
     * 业务数据中的一项
     */
    public Object getBizData(String key) {
        return getBizDataMap().get(key);
    }

    /**
     * 业务数据转成的 Map，不会返回 null
     */
    @JsonIgnore
    public Map<String, Object> getBizDataMap() {
        // Parses lazily and caches the result. When bizData is null, or JsonUtil returns null for
        // it, an empty HashMap is cached instead. For example, setBizData("{\"a\":1}") followed by
        // getBizData("a") returns the parsed value of "a", and getBizData("b") returns null.
        if (bizDataMap == null) {
            Map<String, Object> map = null;
            if (bizData != null) {
                map = JsonUtil.deSerializeMap(bizData);
            }
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            bizDataMap = map;
        }
        return bizDataMap;
    }
}
