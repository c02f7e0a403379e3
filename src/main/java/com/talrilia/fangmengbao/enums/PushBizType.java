/*
 * Names the business categories a push message can belong to. getByCode matches the exact
 * uppercase code and returns null for null or anything else.
 */
package com.talrilia.fangmengbao.enums;

public enum PushBizType {
    CUSTOMER("CUSTOMER", "客户消息"),
    TEAM("TEAM", "我的圈子"),
    ASSETS("ASSETS", "我的资产");

    String code;
    String name;

    PushBizType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static PushBizType getByCode(String code) {
        if(code != null) {
            for (PushBizType type : PushBizType.values()) {
                if (type.getCode().equals(code)) return type;
            }
            return null;
        } else {
            return null;
        }
    }

}
