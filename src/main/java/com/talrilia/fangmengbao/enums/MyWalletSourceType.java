/*
 * Maps wallet record source codes "1" to "4" to their types, covering three kinds of cashback and
 * withdrawal. getByCode returns null for null or any code outside that range.
 */
package com.talrilia.fangmengbao.enums;

public enum MyWalletSourceType {
    SHARE("1", "分享返现"),
    CUSTOMER("2", "推荐返现"),
    TEAM("3", "团队返现"),
    WITHDRAWALS("4", "提现");

    String code;
    String desc;

    MyWalletSourceType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static MyWalletSourceType getByCode(String code) {
        if(code != null) {
            for(MyWalletSourceType type : MyWalletSourceType.values()) {
                if(type.getCode().equals(code)) {
                    return type;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
