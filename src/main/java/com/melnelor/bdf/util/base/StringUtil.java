/*
 * Tests strings for blankness.
 */
package com.melnelor.bdf.util.base;

/**
 * 字符串 工具类
 */
public class StringUtil {

    /**
     * 判断字符串是否为空白（null、空字符串或只含空白字符）
     *
     * @param value 字符串
     * @return 为空白时返回 true
     */
    public static boolean isBlank(String value) {
        // trim only strips characters up to the space character, so other Unicode spaces count as
        // content.
        return value == null || value.trim().isEmpty();
    }

    /**
     * 判断字符串是否不为空白
     *
     * @param value 字符串
     * @return 不为空白时返回 true
     */
    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
