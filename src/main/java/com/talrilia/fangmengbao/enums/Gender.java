/*
 * Maps each gender to the text code sent to the server, read through getCode.
 */
package com.talrilia.fangmengbao.enums;

/**
 * Customer gender, sent as its code. The recommend form always sends F.
 */
public enum Gender {
    F("F");

    String code;

    Gender(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
