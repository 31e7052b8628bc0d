/*
 * Callbacks for a cart row's minus and plus buttons, each given the row position.
 */
package com.solvitor.www.listener;

/**
 * 购物车商品数量加减
 */
public interface IGoodCountListener {
    void onMinus(int position);

    void onPlus(int position);
}
