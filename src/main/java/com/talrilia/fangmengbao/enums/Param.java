/*
 * Names the configurable parameters the app looks up by string key, such as "aboutUrl", each with
 * a display name. getByCode compares keys case-sensitively and returns null for null or an unknown
 * key.
 */
package com.talrilia.fangmengbao.enums;

public enum Param {
    EARN_COMMISSIONS("earnCommissionsUrl", "赚佣金流程"),
    INVITE_FRIEND("inviteFriendUrl", "邀请好友"),
    ABOUT_US("aboutUrl", "关于我们"),
    TEAM_USER_URL("teamUserUrl", "发展圈子"),
    CASH_ROLE_CONTENT("backCashRole", "返现规则内容"),
    TEAM_SHARE_CONTENT("teamShareContent", "发展圈子分享内容"),
    APPDOWNLOAD_QRCODE_URL("appDownQrCodeUrl", "下载app二维码");

    String code;
    String name;

    Param(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public static Param getByCode(String code) {
        if(code != null) {
            for (Param param : Param.values()) {
                if (param.getCode().equals(code))
                    return param;
            }
            return null;
        } else {
            return null;
        }
    }
}
