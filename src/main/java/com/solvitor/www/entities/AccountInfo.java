/*
 * Response wrapper that pairs a status code and message with the member profile in data.
 */
package com.solvitor.www.entities;

/**
 * 会员信息返回结果
 */
public class AccountInfo {

    private int code;
    private String message;
    private MemberInfo data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MemberInfo getData() {
        return data;
    }
}
