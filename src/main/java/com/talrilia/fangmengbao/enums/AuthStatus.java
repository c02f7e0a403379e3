/*
 * Defines the four real-name verification states, each with a server code, display text and status
 * icon. The code order differs from the declaration order, so ing is "3" and pass is "1".
 * getByCode falls back to no for null or any unmatched code, so callers never get null.
 */
package com.talrilia.fangmengbao.enums;

import com.talrilia.fangmengbao.R;

public enum AuthStatus {
    no("0","未实名认证", R.drawable.v_no_21),
    ing("3","实名认证中", R.drawable.v_ing_21),
    pass("1","已实名认证", R.drawable.v_pass_21),
    reject("2","认证被拒绝", R.drawable.v_reject_21);
    private String code;
    private String desc;
    private int myResId;

    AuthStatus(String code, String desc, int myResId) {
        this.code = code;
        this.desc = desc;
        this.myResId = myResId;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getMyResId() {
        return myResId;
    }

    public static AuthStatus getByCode(String code) {
        if(code != null) {
            for(AuthStatus status : AuthStatus.values()) {
                if(status.getCode().equals(code)) {
                    return status;
                }
            }
            return AuthStatus.no;
        } else {
            return AuthStatus.no;
        }
    }
}
