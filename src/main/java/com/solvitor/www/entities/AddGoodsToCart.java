/*
 * Add-to-cart response with status, message and the cart's goods count.
 */
package com.solvitor.www.entities;

/**
 * 加入购物车结果
 */
public class AddGoodsToCart {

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

        /**
         * goodsNum is a float, so a count of 3 prints as 3.0 unless it is converted to int.
         */
        private float goodsNum;

        public float getGoodsNum() {
            return goodsNum;
        }
    }
}
