/*
 * Card transaction-history response; data wraps a list of transactions, and each transaction is
 * kept as five strings.
 */
package com.solvitor.www.entities;

import java.util.List;

/**
 * 大管家卡交易记录
 */
public class DGJRecodesSearch {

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
         * Null when the payload has no cardTxns key; check it before iterating.
         */
        private List<CardTxnsEntity> cardTxns;

        public List<CardTxnsEntity> getCardTxns() {
            return cardTxns;
        }

        public static class CardTxnsEntity {

            private String txnName;
            /**
             * Amounts are strings, so they must be parsed before any arithmetic. Each transaction
             * keeps its own tdCurAmount and tdPostAmount side by side.
             */
            private String tdCurAmount;
            private String tdPostAmount;
            /**
             * Date and time arrive as two separate strings and must be joined to show one
             * timestamp.
             */
            private String txnDate;
            private String txnTime;

            public String getTxnName() {
                return txnName;
            }

            public String getTdCurAmount() {
                return tdCurAmount;
            }

            public String getTdPostAmount() {
                return tdPostAmount;
            }

            public String getTxnDate() {
                return txnDate;
            }

            public String getTxnTime() {
                return txnTime;
            }
        }
    }
}
