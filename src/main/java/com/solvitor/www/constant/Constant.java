/*
 * Maps an order status code from OrdersListContant to the Chinese label shown for it; codes
 * without a case of their own get the default label.
 */
package com.solvitor.www.constant;

import com.solvitor.www.view.fragment.ordersList.OrdersListContant;

/**
 * 常量
 */
public class Constant {

    /**
     * 订单状态名称
     */
    public static String getOrderStatusByStatus(int status) {
        // Case labels must be compile-time constants, so each OrdersListContant value used here
        // has to be a constant int, and two of them sharing a value would stop this from
        // compiling.
        switch (status) {
            case OrdersListContant.UNEXEC:
                return "未执行";
            case OrdersListContant.EXECING:
                return "有子订单异常";
            case OrdersListContant.AFTERPICKING:
                return "已拣货";
            case OrdersListContant.PICKING:
                return "拣货中";
            case OrdersListContant.AFTERPLANTING:
                return "已种货";
            case OrdersListContant.PLANTING:
                return "种货中";
            case OrdersListContant.CHECKING:
                return "复核中";
            case OrdersListContant.PACKAGEING:
                return "打包中";
            case OrdersListContant.STORAGEOUT:
                return "配送中";
            case OrdersListContant.DELIVERYING:
                return "待签收";
            case OrdersListContant.RECEIPTCONFIRM:
                return "已签收";
            case OrdersListContant.CUSTOMERSIGN:
                return "已评价";
            case OrdersListContant.COMPLETED:
                return "已完成";
            case OrdersListContant.BACKCANCEL:
                return "后台撤单";
            case OrdersListContant.USERCANCEL:
                return "已取消";
            case OrdersListContant.USERDELETE:
                return "已删除";
            // Any value not listed above, negative or out of range included, gets this label
            // rather than null or an exception.
            default:
                return "处理中";
        }
    }
}
