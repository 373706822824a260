/*
 * Checks the contact fields of a profile against three precompiled regular expressions. Each check
 * returns false for null. Otherwise the whole string must match, so leading or trailing spaces
 * fail.
 */
package com.lansatra.mynec.image;

import java.util.regex.Pattern;

/**
 * 个人资料修改时校验电话、手机号和邮箱的格式
 */
public class ValidationUtils {

    /** 固定电话：可带区号（3-4 位，可用 - 隔开），号码 7-8 位 */
    private static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isValidTelephone(String value) {
        return value != null && TELEPHONE.matcher(value).matches();
    }

    public static boolean isValidMobile(String value) {
        return value != null && MOBILE.matcher(value).matches();
    }

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }
}
