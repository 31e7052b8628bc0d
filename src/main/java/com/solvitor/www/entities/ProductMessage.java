/*
 * Product-detail response: data wraps a single goods SKU with prices, images and a description.
 */
package com.solvitor.www.entities;

/**
 * 商品详情(Jackson 按字段解析)
 */
public class ProductMessage {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The capitalised field name is the payload key, so renaming it leaves it null.
         */
        private MobileCategoryGoodsSKUEntity MobileCategoryGoodsSKU;

        public MobileCategoryGoodsSKUEntity getMobileCategoryGoodsSKU() {
            return MobileCategoryGoodsSKU;
        }

        public static class MobileCategoryGoodsSKUEntity {

            private int id;
            private String name;
            private float SRPrice;
            /**
             * MPrice and SRPrice are separate floats; format each one for display.
             */
            private float MPrice;
            /**
             * imgUrlAll is a single string, not a list.
             */
            private String imgUrlAll;
            private String description;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getSRPrice() {
                return SRPrice;
            }

            public float getMPrice() {
                return MPrice;
            }

            public String getImgUrlAll() {
                return imgUrlAll;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
