/*
 * Formats a money value through BigDecimal.
 */
package com.mitenia.util;

import java.math.BigDecimal;

/**
 * 数字工具
 */
public class NumberUtil {

    /**
     * 分转元，去掉多余的0，如 1000 -> "10"，1050 -> "10.5"
     */
    public static String getValNoPer(double value) {
        // toPlainString is needed because stripTrailingZeros turns 10.0 into 1E+1. Dividing by 100
        // always terminates, so divide cannot throw.
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(100))
                .stripTrailingZeros().toPlainString();
    }
}
