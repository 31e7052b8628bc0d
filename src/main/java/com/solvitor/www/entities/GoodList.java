/*
 * Goods-list response whose entries mix parsed product data with mutable display state for count,
 * selection and delete-button visibility.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 商品列表
 */
public class GoodList {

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

    public static class DataEntity {

        /**
         * The id, prices and domainId have only getters and stay as parsed.
         */
        private int SKUId;
        private String picUrl;
        private String name;
        private float SRPrice;
        /**
         * MPrice and SRPrice are separate floats; nothing here compares them.
         */
        private float MPrice;
        private int domainId;
        /**
         * Unlike the fields above, goodCount, selected and showDelete have setters and are changed
         * in place. If the payload lacks them they start at 0 and false.
         */
        private int goodCount;
        private boolean selected;
        private boolean showDelete;

        public int getSKUId() {
            return SKUId;
        }

        public String getPicUrl() {
            return picUrl;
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

        public int getDomainId() {
            return domainId;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(int goodCount) {
            this.goodCount = goodCount;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isShowDelete() {
            return showDelete;
        }

        public void setShowDelete(boolean showDelete) {
            this.showDelete = showDelete;
        }
    }
}
