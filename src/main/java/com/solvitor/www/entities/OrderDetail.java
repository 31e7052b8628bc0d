/*
 * Order-detail response. The whole tree, including LikeGoods, implements Serializable, so a parsed
 * detail can go into a Bundle in one piece. Data combines the order's amounts and status with a
 * delivery block, a list of line items, a list of recommended goods and a payment block.
 */
package com.solvitor.www.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetail implements Serializable {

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

    /**
     * Getters only, so order-level values stay as parsed.
     */
    public static class DataEntity implements Serializable {

        private int id;
        private String code;
        private int orderStatus;
        /**
         * actAmt, freightAmt and orderAmt are separate floats; nothing here checks how they
         * relate, so show each one as given.
         */
        private float actAmt;
        private float freightAmt;
        private float orderAmt;
        private String description;
        private String bankSelectCode;
        /**
         * The capitalised names ISoDeliver, IDetail and ISOPay are the payload keys, so renaming
         * them leaves the fields null under name-based parsing.
         */
        private ISoDeliverEntity ISoDeliver;
        private List<IDetailEntity> IDetail;
        /**
         * LikeGoods must stay Serializable, or serializing this detail fails with
         * NotSerializableException.
         */
        private List<LikeGoods> goodsLikeList;
        private ISOPayEntity ISOPay;

        public int getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public float getActAmt() {
            return actAmt;
        }

        public float getFreightAmt() {
            return freightAmt;
        }

        public float getOrderAmt() {
            return orderAmt;
        }

        public String getDescription() {
            return description;
        }

        public String getBankSelectCode() {
            return bankSelectCode;
        }

        public ISoDeliverEntity getISoDeliver() {
            return ISoDeliver;
        }

        public List<IDetailEntity> getIDetail() {
            return IDetail;
        }

        public List<LikeGoods> getGoodsLikeList() {
            return goodsLikeList;
        }

        public ISOPayEntity getISOPay() {
            return ISOPay;
        }

        public static class ISoDeliverEntity implements Serializable {

            private String name;
            private String mobile;
            private String areaName;
            private String address;

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class IDetailEntity implements Serializable {

            private int skuId;
            private String goodsFullName;
            private String imgUrl;
            private float actPrice;
            private float actQty;
            /**
             * A line item has its own orderStatus, separate from the order-level one.
             */
            private int orderStatus;

            public int getSkuId() {
                return skuId;
            }

            public String getGoodsFullName() {
                return goodsFullName;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public float getActPrice() {
                return actPrice;
            }

            public float getActQty() {
                return actQty;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            /**
             * The only setter in this file, so a single line's status can be updated in place
             * without refetching.
             */
            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }
        }

        public static class ISOPayEntity implements Serializable {

            /**
             * paymentType is an int code; it is 0 if the key is missing.
             */
            private int paymentType;

            public int getPaymentType() {
                return paymentType;
            }
        }
    }
}
