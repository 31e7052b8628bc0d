/*
 * Result of a top-up payment redirect: a status code, a message and the payment string in data.
 * There are no setters, so the values are filled by reflection.
 */
package com.solvitor.www.entities;

/**
 * 充值支付跳转结果(data 为支付串)
 */
public class RedictToBank {

    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
