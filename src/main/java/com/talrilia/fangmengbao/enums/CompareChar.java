/*
 * Maps each comparison to the text code the house list query sends; getCode returns that code.
 */
package com.talrilia.fangmengbao.enums;

/**
 * Comparison sent as "compare" with the house list query (orderNum compared with the given value).
 */
public enum CompareChar {
    gt("gt");

    String code;

    CompareChar(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
