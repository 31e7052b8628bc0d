/*
 * Return-and-exchange list response. Its data holds service records, each with an order code, an
 * amount, a status, a deletion flag and its own list of returned goods lines. Only the goods lines
 * have setters, for statusStr and status, so their state can be changed on the parsed object.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 退换货订单列表
 */
public class OrdersReturnInfo {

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

        private List<GoodsServiceMListEntity> goodsServiceMList;

        public List<GoodsServiceMListEntity> getGoodsServiceMList() {
            return goodsServiceMList;
        }

        /**
         * One service record, read-only once parsed.
         */
        public static class GoodsServiceMListEntity {

            private int id;
            private String orderCode;
            private float actAmt;
            private int status;
            /**
             * isDel is an int flag, not a boolean.
             */
            private int isDel;
            private List<GoodsServiceDListEntity> goodsServiceDList;

            public int getId() {
                return id;
            }

            public String getOrderCode() {
                return orderCode;
            }

            public float getActAmt() {
                return actAmt;
            }

            public int getStatus() {
                return status;
            }

            public int getIsDel() {
                return isDel;
            }

            public List<GoodsServiceDListEntity> getGoodsServiceDList() {
                return goodsServiceDList;
            }

            public static class GoodsServiceDListEntity {

                /**
                 * ImgUrlS keeps its capitals to match the payload key, as
                 * GetOrdersList.GoodsSkuEntity does.
                 */
                private String ImgUrlS;
                private String name;
                private float goodsPrice;
                /**
                 * returnQty is a float like the other quantities, so whole counts print as 2.0.
                 */
                private float returnQty;
                private String statusStr;
                private int status;

                public String getImgUrlS() {
                    return ImgUrlS;
                }

                public String getName() {
                    return name;
                }

                public float getGoodsPrice() {
                    return goodsPrice;
                }

                public float getReturnQty() {
                    return returnQty;
                }

                public String getStatusStr() {
                    return statusStr;
                }

                /**
                 * Changes only the display text; status is set separately.
                 */
                public void setStatusStr(String statusStr) {
                    this.statusStr = statusStr;
                }

                public void setStatus(int status) {
                    this.status = status;
                }
            }
        }
    }
}
