package com.talrilia.fangmengbao.enums;

/**
 * Customer gender, sent as its code. The recommend form always sends F.
 */
public enum Gender {
    F("F", "女");

    String code;
    String name;

    Gender(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
