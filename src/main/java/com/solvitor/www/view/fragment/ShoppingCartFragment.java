package com.solvitor.www.view.fragment;

import com.solvitor.www.R;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment {

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_shopping_cart;
    }
}
