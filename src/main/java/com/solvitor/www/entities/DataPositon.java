/*
 * Local pairing of one home-page position header with the goods list chosen for it. Both values
 * are set through setters, not parsed from a payload.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 首页一个商品分类与它的商品
 */
public class DataPositon {

    private AdPosition.DataEntity.AdPositionListEntity entity;
    /**
     * Holds the list reference it is given, so later changes to that list show up here.
     */
    private List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> list;

    public AdPosition.DataEntity.AdPositionListEntity getEntity() {
        return entity;
    }

    public void setEntity(AdPosition.DataEntity.AdPositionListEntity entity) {
        this.entity = entity;
    }

    public List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> getList() {
        return list;
    }

    public void setList(List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> list) {
        this.list = list;
    }
}
