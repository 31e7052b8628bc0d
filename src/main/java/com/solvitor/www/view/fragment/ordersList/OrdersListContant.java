package com.solvitor.www.view.fragment.ordersList;

/**
 * 订单列表---单个订单状态常量
 *
 */
public class OrdersListContant {
    /**
     * 有子订单异常
     */
    public final static int EXECING = 1;
    /**
     * 未执行
     */
    public final static int UNEXEC = 0;
    /**
     * 完成
     */
    public final static int COMPLETED = 90;
    /**
     * 订货仓已拣货
     */
    public final static int AFTERPICKING = 2;
    /**
     * 订货仓已种货
     */
    public final static int AFTERPLANTING = 4;
    /**
     * 订货仓拣货中
     */
    public final static int PICKING = 3;
    /**
     * 订货仓种货中
     */
    public final static int PLANTING = 5;
    /**
     * 复核中，历史订单打包
     */
    public final static int CHECKING = 6;
    /**
     * 打包中（出库中），历史订单出库
     */
    public final static int PACKAGEING = 7;
    /**
     * 配送中，历史订单已出库
     */
    public final static int STORAGEOUT = 8;
    /**
     * 客户签收前
     */
    public final static int DELIVERYING = 9;
    /**
     * 客户签收后
     */
    public final static int RECEIPTCONFIRM = 10;
    /**
     * 手动撤单
     */
    public final static int USERCANCEL = 99;
    /**
     * 后台撤单
     */
    public final static int BACKCANCEL = 98;
    /**
     * 已评价
     */
    public final static int CUSTOMERSIGN = 88;
    /**
     * 用户删除
     */
    public final static int USERDELETE = 100;
}
