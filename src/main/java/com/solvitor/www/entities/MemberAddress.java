/*
 * Delivery-address list response; each entry is Serializable so it can be passed in a Bundle.
 */
package com.solvitor.www.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class MemberAddress {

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
     * Getters only, so an address is read as parsed.
     */
    public static class DataEntity implements Serializable {

        private int id;
        private String name;
        private String mobile;
        private String address;
        private String zipCode;
        /**
         * isDefault is an int flag, not a boolean, so compare it against the payload's value
         * instead of testing it as true or false.
         */
        private int isDefault;
        /**
         * province, city and district are numbers, not names; showing a name needs a lookup by id.
         */
        private int province;
        private int city;
        private int district;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getZipCode() {
            return zipCode;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public int getProvince() {
            return province;
        }

        public int getCity() {
            return city;
        }

        public int getDistrict() {
            return district;
        }
    }
}
