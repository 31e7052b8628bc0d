/*
 * Callbacks for the order list's row buttons (delete, cancel, pay, review, accept goods, return),
 * each given the row position.
 */
package com.solvitor.www.listener;

/**
 * 订单列表按钮
 */
public interface IOrdersListListener {
    void onOrdersDelete(int position);

    void onOrdersCancel(int position);

    void onOrdersPay(int position);

    void onOrdersReview(int position);

    void onOrdersAcceptGoods(int position);

    void onOrderReturn(int position);
}
