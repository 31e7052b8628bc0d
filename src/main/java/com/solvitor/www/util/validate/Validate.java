/*
 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; null returns false.
 */
package com.solvitor.www.util.validate;

/**
 * 格式校验
 */
public class Validate {

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
