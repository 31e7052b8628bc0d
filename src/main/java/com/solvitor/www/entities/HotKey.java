/*
 * Hot search-word response: a status code and a list of titles, with no message field.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotKey {

    private int code;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The only field per entry; a missing key gives null.
         */
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
