/*
 * Parses a yes/no code. Case-insensitive "yes" or "1" gives Yes, and any other value gives No.
 */
package com.talrilia.fangmengbao.enums;

import com.mitenia.util.StringUtil;

public enum YesNo {
    Yes, No;

    public static YesNo getByCode(String code) {
        if (StringUtil.isEmpty(code)) {
            return YesNo.No;
        } else {
            return YesNo.Yes.name().equalsIgnoreCase(code) || "1".equals(code) ? YesNo.Yes :
                    YesNo.No.name().equalsIgnoreCase(code) || "0".equals(code) ? YesNo.No : No;
        }
    }
}
