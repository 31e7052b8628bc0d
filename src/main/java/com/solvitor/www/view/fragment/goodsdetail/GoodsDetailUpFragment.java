/*
 * Fills the upper product page: an image slideshow, the name, the selling price and a
 * struck-through market price. onAttach registers the fragment with GoodsDetailActivity's data
 * listeners. onCreateView looks up the views. When the activity delivers ProductMessage data, the
 * callback builds absolute image URLs and writes into those view fields, so it relies on
 * onCreateView having already run.
 */
package com.solvitor.www.view.fragment.goodsdetail;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.customview.SlideShowView;
import com.solvitor.www.entities.ProductMessage;
import com.solvitor.www.view.activity.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情上页：图片、名称、价格
 */
public class GoodsDetailUpFragment extends Fragment implements GoodsDetailActivity.IOnDataResolvedListener {

    private SlideShowView mSlideShowView;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvMarketPrice;

    public static GoodsDetailUpFragment newInstance() {
        return new GoodsDetailUpFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((GoodsDetailActivity) activity).addiOnDataResolvedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_up, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSlideShowView = (SlideShowView) view.findViewById(R.id.id_slideshow_goods_detail);
        mTvName = (TextView) view.findViewById(R.id.id_tv_goods_detail_name);
        mTvPrice = (TextView) view.findViewById(R.id.id_tv_goods_detail_price);
        mTvMarketPrice = (TextView) view.findViewById(R.id.id_tv_goods_detail_market_price);
        // setFlags replaces the paint's whole flag set, so strike-through and anti-aliasing are
        // the only flags left on the market-price text.
        mTvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDataResolvedListener(ProductMessage.DataEntity data) {
        ProductMessage.DataEntity.MobileCategoryGoodsSKUEntity goods = data.getMobileCategoryGoodsSKU();
        List<String> urls = new ArrayList<>();
        for (String url : goods.getImgUrlAll().split(",")) {
            urls.add("http://m.steward-mall.example:8004" + url);
        }
        mSlideShowView.setImageUrls(urls);
        mSlideShowView.updateView();
        mTvName.setText(goods.getName());
        // Both prices go through the same format resource, with the numeric price as its single
        // argument.
        mTvPrice.setText(String.format(getString(R.string.categray_goodlist_good_price), goods.getSRPrice()));
        mTvMarketPrice.setText(String.format(getString(R.string.categray_goodlist_good_price), goods.getMPrice()));
    }
}
