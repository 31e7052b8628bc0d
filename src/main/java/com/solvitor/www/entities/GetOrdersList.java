/*
 * Order-list response whose data carries orders and goods lines as two separate lists. Each order
 * also has its own goods list with a setter, so a caller can attach goods lines (each carrying an
 * orderCode) to their order. Both entity types are Serializable, so they can be put in a Bundle or
 * Intent extra.
 */
package com.solvitor.www.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class GetOrdersList {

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
         * Orders and goods lines are parsed side by side; nothing in this class links one to the
         * other.
         */
        private List<FrontSaleListEntity> frontSaleList;
        private List<GoodsSkuEntity> goodsSku;

        public List<FrontSaleListEntity> getFrontSaleList() {
            return frontSaleList;
        }

        public List<GoodsSkuEntity> getGoodsSku() {
            return goodsSku;
        }

        /**
         * Serializable, so every field type must be serializable too; the goods list holds
         * GoodsSkuEntity, which implements it.
         */
        public static class FrontSaleListEntity implements Serializable {

            private int id;
            private String code;
            /**
             * actAmt is a float; show it with fixed decimals, since float sums drift.
             */
            private float actAmt;
            private int orderStatus;
            private int payType;
            private int deliverType;
            private String bankSelectCode;
            private int isReview;
            /**
             * Stays null until something fills it, either the parser (if the payload has this key)
             * or setGoodsSkuEntityList.
             */
            private List<GoodsSkuEntity> goodsSkuEntityList;

            public int getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public float getActAmt() {
                return actAmt;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public int getPayType() {
                return payType;
            }

            public int getDeliverType() {
                return deliverType;
            }

            public String getBankSelectCode() {
                return bankSelectCode;
            }

            public int getIsReview() {
                return isReview;
            }

            public List<GoodsSkuEntity> getGoodsSkuEntityList() {
                return goodsSkuEntityList;
            }

            /**
             * Stores the given list reference as it is; later edits to that list are seen through
             * the getter.
             */
            public void setGoodsSkuEntityList(List<GoodsSkuEntity> goodsSkuEntityList) {
                this.goodsSkuEntityList = goodsSkuEntityList;
            }
        }

        /**
         * One goods line. orderCode names the order it belongs to, and its status fields have
         * setters so display state can be changed in place.
         */
        public static class GoodsSkuEntity implements Serializable {

            private String orderCode;
            private String ImgUrlS;
            private String name;
            private float actPrice;
            /**
             * Quantity is a float like the price, so whole counts print with a decimal.
             */
            private float actQty;
            private String statusStr;
            private int orderStatus;

            public String getOrderCode() {
                return orderCode;
            }

            public String getImgUrlS() {
                return ImgUrlS;
            }

            public String getName() {
                return name;
            }

            public float getActPrice() {
                return actPrice;
            }

            public float getActQty() {
                return actQty;
            }

            public String getStatusStr() {
                return statusStr;
            }

            /**
             * Overwrites the display text without touching orderStatus; keep the two consistent
             * when changing either.
             */
            public void setStatusStr(String statusStr) {
                this.statusStr = statusStr;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(int orderStatus) {
                this.orderStatus = orderStatus;
            }
        }
    }
}
