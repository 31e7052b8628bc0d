/*
 * Fills the home-page goods grid: for each SKU entry it loads the picture through the shared
 * ImageLoader and shows the name and a price formatted by a string resource. Every call rebinds
 * picture, name and price, so a recycled cell never keeps an earlier item's data.
 */
package com.solvitor.www.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.entities.AdPosition;

import java.util.List;

/**
 * 首页商品格子
 */
public class HomeGoodsAdapter extends BaseListViewAdapter<AdPosition.DataEntity.VGoodsSKUCatListListEntity> {

    public HomeGoodsAdapter(Activity mContext, List<AdPosition.DataEntity.VGoodsSKUCatListListEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdPosition.DataEntity.VGoodsSKUCatListListEntity goods = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_goods_grid, parent, false);
        }
        // The picture URL is the entity's path appended to a fixed host prefix;
        // MyApplication.options is set in MyApplication.onCreate, which has to have run before any
        // cell is bound.
        ImageLoader.getInstance().displayImage("http://m.shop.example:8004" + goods.getPicUrl(),
                (ImageView) convertView.findViewById(R.id.img_home_goods), MyApplication.options);
        ((TextView) convertView.findViewById(R.id.text_home_goods_name)).setText(goods.getName());
        ((TextView) convertView.findViewById(R.id.text_home_goods_price)).setText(
                mContext.getString(R.string.categray_goodlist_good_price, goods.getSRPrice()));
        return convertView;
    }
}
