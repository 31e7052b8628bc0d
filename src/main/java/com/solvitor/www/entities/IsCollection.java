/*
 * Favourite-check response whose data is a plain boolean.
 */
package com.solvitor.www.entities;

/**
 * 是否已收藏
 */
public class IsCollection {

    private int code;
    private String message;
    /**
     * A missing data key leaves false, which reads the same as not favourited.
     */
    private boolean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isData() {
        return data;
    }
}
