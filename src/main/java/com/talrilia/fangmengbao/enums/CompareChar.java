package com.talrilia.fangmengbao.enums;

/**
 * Comparison sent as "compare" with the house list query (orderNum compared with the given value).
 */
public enum CompareChar {
    gt("gt", "大于");

    String code;
    String name;

    CompareChar(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
