/*
 * String checks that accept null; the patterns test only the digit layout.
 */
package com.mitenia.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    // 11位手机号
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    // 15位或18位身份证号
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    /**
     * null 或 ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 或只有空白字符
     */
    public static boolean isBlank(String str) {
        // trim drops every character up to U+0020, so tabs and newlines count as blank too.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isIdCard(String str) {
        // Matches 15 digits, or 17 digits plus a digit or X/x; no checksum is computed.
        return str != null && ID_CARD.matcher(str).matches();
    }
}
