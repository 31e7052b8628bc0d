/*
 * Home-page payload of three flat lists: position headers, the goods shown in positions, and link
 * banners. Goods and links each carry a positionId. DataPositon pairs one header with a list of
 * goods for display. Every list getter returns the parsed list as it is, so a missing key gives
 * null, not an empty list.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 首页广告位与商品
 */
public class AdPosition {

    /**
     * Null when the response has no data key.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The field name, capitals and underscore included, is the key a name-based JSON parser
         * reads, so renaming it leaves the list unfilled.
         */
        private List<VGoodsSKUCatListListEntity> V_GoodsSKUCatListList;
        private List<AdPositionListEntity> adPositionList;
        private List<AdPositionLinkListEntity> adPositionLinkList;

        public List<VGoodsSKUCatListListEntity> getV_GoodsSKUCatListList() {
            return V_GoodsSKUCatListList;
        }

        public List<AdPositionListEntity> getAdPositionList() {
            return adPositionList;
        }

        public List<AdPositionLinkListEntity> getAdPositionLinkList() {
            return adPositionLinkList;
        }

        public static class VGoodsSKUCatListListEntity {

            private int positionId;
            private int SKUId;
            private String picUrl;
            private String name;
            /**
             * SRPrice is a float, so summed prices can drift, for example 0.1f added ten times is
             * not exactly 1.
             */
            private float SRPrice;

            public int getPositionId() {
                return positionId;
            }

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

        public static class AdPositionListEntity {

            private int id;
            /**
             * parentId holds another header's id as an int; nothing in this class resolves it.
             */
            private int parentId;
            private String name;

            public int getId() {
                return id;
            }

            public int getParentId() {
                return parentId;
            }

            public String getName() {
                return name;
            }
        }

        public static class AdPositionLinkListEntity {

            private int positionId;
            /**
             * seqNo is stored as received; nothing here sorts links by it.
             */
            private int seqNo;
            private String title;
            private String imgUrl;
            private String url;

            public int getPositionId() {
                return positionId;
            }

            public int getSeqNo() {
                return seqNo;
            }

            public String getTitle() {
                return title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
