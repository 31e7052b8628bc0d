/*
 * Response holding only a status code and a message, for calls with no data.
 */
package com.solvitor.www.entities;

/**
 * 通用返回结果(只有 code 与 message)
 */
public class Common {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Quoting keeps an empty message visible; a null message prints as Common{code=0,
        // message='null'}.
        return "Common{code=" + code + ", message='" + message + "'}";
    }
}
