/*
 * Recharge-order response carrying status, message and the created record's id and code.
 */
package com.solvitor.www.entities;

/**
 * 充值下单结果
 */
public class AddRecharge {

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

        private int id;
        /**
         * This string code is separate from the outer int code: the outer one is the response
         * status, and this one belongs to the created record.
         */
        private String code;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }
    }
}
