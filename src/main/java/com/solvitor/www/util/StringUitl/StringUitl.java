/*
 * Inserts a space before every fourth character of a card number; null gives an empty string.
 */
package com.solvitor.www.util.StringUitl;

/**
 * 字符串工具
 */
public class StringUitl {

    /**
     * 卡号每 4 位以空格分隔
     */
    public static String formatCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            // For example, "12345678901" becomes "1234 5678 901"; no leading or trailing space is
            // added.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(cardNumber.charAt(i));
        }
        return sb.toString();
    }
}
