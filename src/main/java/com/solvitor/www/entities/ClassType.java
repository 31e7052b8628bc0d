/*
 * Goods-category response: status, message and a flat list of category ids and names.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 商品分类
 */
public class ClassType {

    private int code;
    private String message;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * A category is only an int id and a name; the list carries no nesting.
     */
    public static class DataEntity {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
