/*
 * Shows the product's HTML description in a WebView, loaded only when this page becomes current.
 * onAttach registers the fragment with the hosting GoodsDetailActivity both as a data listener and
 * as its current-page listener, so the host must be that activity or the cast throws
 * ClassCastException. Resolved product data only caches the description string. Rendering happens
 * in the page callback, and only when it reports page 1 after the description has arrived.
 */
package com.solvitor.www.view.fragment.goodsdetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvitor.www.R;
import com.solvitor.www.entities.ProductMessage;
import com.solvitor.www.view.activity.GoodsDetailActivity;

/**
 * 商品详情下页：图文详情，翻到本页时加载
 */
public class GoodsDetailDownFragment extends Fragment implements GoodsDetailActivity.IOnDataResolvedListener,
        GoodsDetailActivity.IOnCurFragmentListener {

    private WebView mWebView;
    private String mDescription;

    public static GoodsDetailDownFragment newInstance() {
        return new GoodsDetailDownFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        GoodsDetailActivity goodsDetailActivity = (GoodsDetailActivity) activity;
        goodsDetailActivity.addiOnDataResolvedListener(this);
        goodsDetailActivity.setiOnCurFragmentListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = (WebView) inflater.inflate(R.layout.fragment_goods_detail_down, container, false);
        return mWebView;
    }

    @Override
    public void onDataResolvedListener(ProductMessage.DataEntity data) {
        // Stores the HTML only; nothing is rendered here, so data that arrives before the page is
        // shown does not trigger a load.
        mDescription = data.getMobileCategoryGoodsSKU().getDescription();
    }

    @Override
    public void onCurDownFragmentListener(int current) {
        // Both conditions must hold: if the description has not arrived yet, nothing loads, and
        // the data callback does not load it later either, so the page stays blank until this
        // callback fires again.
        if (current == 1 && mDescription != null) {
            // The base URL lets relative image and link paths inside the description resolve
            // against the shop host.
            mWebView.loadDataWithBaseURL("http://m.steward-mall.example:8004", mDescription, "text/html", "utf-8", null);
        }
    }
}
