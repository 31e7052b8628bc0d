/*
 * Callbacks for a spending-record row's delete and pay-again buttons, each given the row position.
 */
package com.solvitor.www.listener;

/**
 * 消费记录按钮
 */
public interface IPayDetailClickListener {
    void onPayDetailDelete(int position);

    void onPayDetailPayAgain(int position);
}
