/*
 * Builds a business-parameter map by chained put calls, returning the same map instance it filled.
 */
package com.mitenia.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 构造业务参数 Map：MapBuilder.create().put(k, v).get()
 */
public class MapBuilder {

    /**
     * LinkedHashMap keeps keys in insertion order, so the serialized parameters follow the order
     * of the put calls.
     */
    private Map<String, Object> map = new LinkedHashMap<String, Object>();

    public static MapBuilder create() {
        return new MapBuilder();
    }

    public MapBuilder put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map<String, Object> get() {
        // Returns the live map rather than a copy, so puts made afterwards are visible through it.
        return map;
    }
}
