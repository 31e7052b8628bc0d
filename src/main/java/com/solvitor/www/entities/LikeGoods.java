/*
 * Recommended-goods item, Serializable so OrderDetail can carry a list of these.
 */
package com.solvitor.www.entities;

import java.io.Serializable;

/**
 * 为您推荐的商品
 */
public class LikeGoods implements Serializable {

    private int SKUId;
    private String picUrl;
    private String name;
    /**
     * SRPrice is a float; format it for display.
     */
    private float SRPrice;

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
}
