/*
 * Response listing every domain (mall) as id, name and address, with status and message.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 所有区域(商城)
 */
public class AllDomain {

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
     * One domain entry. The id is an int and name and address are plain strings shown as received.
     * A missing key leaves 0 or null.
     */
    public static class DataEntity {

        private int id;
        private String name;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }
    }
}
