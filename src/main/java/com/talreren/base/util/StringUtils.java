package com.talreren.base.util;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class StringUtils {

    public static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");
    /**
     * 1 开头的 11 位数字
     */
    public static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /**
     * 15 位数字，或 17 位数字加一位数字或 X
     */
    public static final Pattern ID_CARD = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isIdCard(String str) {
        return str != null && ID_CARD.matcher(str).matches();
    }

    /**
     * Unicode NFC 规范化，null 原样返回
     */
    public static String normalize(String str) {
        return str == null ? null : Normalizer.normalize(str, Normalizer.Form.NFC);
    }
}
