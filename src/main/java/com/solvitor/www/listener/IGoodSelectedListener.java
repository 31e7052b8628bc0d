/*
 * Callbacks for selecting and unselecting a cart row, each given its row position.
 */
package com.solvitor.www.listener;

/**
 * 购物车商品选中/取消选中
 */
public interface IGoodSelectedListener {
    void onGoodSelected(int position);

    void unGoodSelected(int position);
}
