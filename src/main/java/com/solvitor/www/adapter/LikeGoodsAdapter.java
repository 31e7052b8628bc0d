/*
 * Fills the recommended-goods grid with picture, name and price, and makes each whole cell open
 * GoodsDetailActivity for the SKU it shows.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.entities.LikeGoods;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 为您推荐的商品格子
 */
public class LikeGoodsAdapter extends BaseListViewAdapter<LikeGoods> {

    public LikeGoodsAdapter(Context mContext, List<LikeGoods> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_like_goods, parent, false);
        }
        final LikeGoods goods = mList.get(position);
        // The picture URL is the entity's path appended to a fixed host prefix, shown with the
        // shared options built in MyApplication.onCreate.
        ImageLoader.getInstance().displayImage("http://m.shop.example:8004" + goods.getPicUrl(),
                (ImageView) convertView.findViewById(R.id.id_image_like_goods_pic), MyApplication.options);
        ((TextView) convertView.findViewById(R.id.id_tv_like_goods_name)).setText(goods.getName());
        ((TextView) convertView.findViewById(R.id.id_tv_like_goods_price)).setText(
                String.format(mContext.getString(R.string.categray_goodlist_good_price), goods.getSRPrice()));
        // A new listener is attached on every bind and replaces the old one, so a recycled cell
        // opens the goods it now shows; goods is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The detail screen receives the SKU id under the productId extra key.
                intent.putExtra("productId", goods.getSKUId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
