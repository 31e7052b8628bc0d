/*
 * Read-only holder for one checkout cart item, as classes nested two levels deep. The fields are
 * private and have getters but no setters or constructor, so their values can only be set by
 * reflection, as a JSON mapper does.
 */
package com.solvitor.www.entities;

/**
 * 购物车结算商品
 */
public class Purchase {

    public static class DataEntity {

        public static class WxMemberCartEntity {

            /**
             * Field names keep their capitals as they stand. A field-based mapper such as Gson
             * matches JSON keys to these exact names, so renaming a field would leave it unset.
             */
            private String ImgUrlS;
            private String SKUName;
            private String saleUnit;
            private float realPrice;
            private float MPrice;
            private float F;

            public String getImgUrlS() {
                return ImgUrlS;
            }

            public String getSKUName() {
                return SKUName;
            }

            public String getSaleUnit() {
                return saleUnit;
            }

            public float getRealPrice() {
                return realPrice;
            }

            public float getMPrice() {
                return MPrice;
            }

            public float getF() {
                return F;
            }
        }
    }
}
