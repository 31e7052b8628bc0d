/*
 * Lists the goods of an order on the return confirmation screen, one row each with picture, full
 * name, actual unit price and quantity. The same fixed promotional text is written into every row.
 * The spec and original-price fields are hidden, so the actual price is the only price shown.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.entities.OrderDetail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 退货确认商品详情
 */

public class ReturnOrderGoodListAdapter extends BaseListViewAdapter<OrderDetail.DataEntity.IDetailEntity> {
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public ReturnOrderGoodListAdapter(Context mContext, List<OrderDetail.DataEntity.IDetailEntity> mList) {
        super(mContext, mList);
    }

    /**
     * Reuses recycled rows through the ViewHolder in the tag and rebinds every field on each call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_order_goodlist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageGoodPic = convertView.findViewById(R.id.id_image_order_goodlist_good_pic);
            viewHolder.tvGoodName = convertView.findViewById(R.id.id_tv_order_goodlist_good_name);
            viewHolder.tvFirstPreferential = convertView.findViewById(R.id.id_tv_order_goodlist_good_first_preferential);
            viewHolder.tvNorm = convertView.findViewById(R.id.id_tv_order_goodlist_good_norm);
            viewHolder.tvGoodPrice = convertView.findViewById(R.id.id_tv_order_goodlist_good_best_rates);
            viewHolder.tvGoodParPrice = convertView.findViewById(R.id.id_tv_order_goodlist_good_price);
            viewHolder.tvGoodCount = convertView.findViewById(R.id.id_tv_order_goodlist_good_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderDetail.DataEntity.IDetailEntity goods = mList.get(position);
        // The detail entity carries a relative image path, so a fixed server prefix is prepended
        // before Universal Image Loader loads it with the app-wide options.
        String imageUrl = "http://m.shop.example:8004" + goods.getImgUrl();
        mImageLoader.displayImage(imageUrl, viewHolder.imageGoodPic, MyApplication.options);
        viewHolder.tvGoodName.setText(goods.getGoodsFullName());

        // The same label is written for every item, whatever the goods entity holds.
        viewHolder.tvFirstPreferential.setText("满包邮");
        // The spec field and, below, the original-price field are hidden on every bind and never
        // shown again here, so recycled rows never display either.
        viewHolder.tvNorm.setVisibility(View.GONE);
        double realPrice = goods.getActPrice();
        // The actual price goes through the categray_goodlist_good_price string resource, so its
        // display format follows that resource.
        String price = String.format(mContext.getString(R.string.categray_goodlist_good_price), realPrice);
        viewHolder.tvGoodPrice.setText(price);
        viewHolder.tvGoodParPrice.setVisibility(View.GONE);

        // The int cast drops any fraction and the "x " prefix marks the count, so a quantity of 3
        // shows as "x 3".
        viewHolder.tvGoodCount.setText("x " + (int) goods.getActQty());
        return convertView;
    }


    class ViewHolder {
        ImageView imageGoodPic;
        TextView tvGoodName;
        TextView tvFirstPreferential;
        TextView tvNorm;
        TextView tvGoodPrice;
        TextView tvGoodParPrice;
        TextView tvGoodCount;
    }
}
