/*
 * Result of an order payment: a status code and a message, plus a nested data block that holds a
 * card value, a JSON string, a success flag and a message code. No setters exist, so every value
 * comes from reflective filling.
 */
package com.solvitor.www.entities;

/**
 * 订单支付结果
 */
public class Xpay {

    private int code;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String cardValue;
        private String strJson;
        /**
         * The getter isIsSuccess mirrors this field's name. A field-based mapper reads the key
         * IsSuccess, so renaming the field changes which JSON key fills it.
         */
        private boolean IsSuccess;
        private String messageCode;

        public String getCardValue() {
            return cardValue;
        }

        public String getStrJson() {
            return strJson;
        }

        public boolean isIsSuccess() {
            return IsSuccess;
        }

        public String getMessageCode() {
            return messageCode;
        }
    }
}
