/*
 * Wraps one shared Jackson ObjectMapper for reading and writing JSON. The static block configures
 * it before any method can run, so every call ignores unknown fields. All methods log failures
 * through AppLog and return null, so callers cannot tell an error from a JSON null.
 */
package com.mitenia.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.util.Map;

/**
 * JSON 工具（Jackson 1.x）。忽略未知属性；出错时记录日志并返回 null。
 */
public class JsonUtil {

    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static <T> T deSerialize(String json, Class<T> clazz) {
        // A null input returns null at once, without logging.
        if (json == null) {
            return null;
        }
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            AppLog.debug("deSerialize error: " + e.getMessage(), e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T deSerialize(String json, TypeReference<T> typeReference) {
        if (json == null) {
            return null;
        }
        try {
            return (T) mapper.readValue(json, typeReference);
        } catch (Exception e) {
            AppLog.debug("deSerialize error: " + e.getMessage(), e);
            return null;
        }
    }

    public static Map<String, Object> deSerializeMap(String json) {
        // The empty anonymous subclass keeps the generic type at runtime, so nested objects come
        // back as maps and arrays as lists.
        return deSerialize(json, new TypeReference<Map<String, Object>>() {
        });
    }

    public static String writeValueAsString(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (Exception e) {
            AppLog.debug("serialize error: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes UTF-8 bytes, the Jackson default.
     */
    public static byte[] writeValueAsBytes(Object value) {
        try {
            return mapper.writeValueAsBytes(value);
        } catch (Exception e) {
            AppLog.debug("serialize error: " + e.getMessage(), e);
            return null;
        }
    }
}
