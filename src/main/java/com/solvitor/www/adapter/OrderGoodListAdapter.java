/*
 * Binds each cart entry of a purchase into an order list row showing its image, SKU name, a fixed
 * label, sale unit, real price and quantity. The market price is shown struck through beside the
 * real price only when it is strictly higher; otherwise that view is hidden. Rows get no click
 * handling from this adapter.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.application.MyApplication;
import com.solvitor.www.entities.Purchase;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderGoodListAdapter extends BaseListViewAdapter<Purchase.DataEntity.WxMemberCartEntity>{

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public OrderGoodListAdapter(Context mContext, List<Purchase.DataEntity.WxMemberCartEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Child views are looked up only when a row is first inflated; recycled rows get their
        // holder back from the view tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_order_goodlist, parent, false);
            holder = new ViewHolder();
            holder.imageGoodPic = (ImageView) convertView.findViewById(R.id.id_image_order_goodlist_good_pic);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.id_tv_order_goodlist_good_name);
            holder.tvFirstPreferential = (TextView) convertView.findViewById(R.id.id_tv_order_goodlist_good_first_preferential);
            holder.tvNorm = (TextView) convertView.findViewById(R.id.id_tv_order_goodlist_good_norm);
            holder.tvGoodPrice = (TextView) convertView.findViewById(R.id.id_tv_order_goodlist_good_best_rates);
            holder.tvGoodParPrice = (TextView) convertView.findViewById(R.id.id_tv_order_goodlist_good_price);
            holder.tvGoodCount = (TextView) convertView.findViewById(R.id.id_tv_order_goodlist_good_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Purchase.DataEntity.WxMemberCartEntity goods = mList.get(position);
        // The entry's small-image path is appended to a fixed host prefix to form the full URL.
        String imageUrl = "http://m.shop.example:8004" + goods.getImgUrlS();

        mImageLoader.displayImage(imageUrl, holder.imageGoodPic, MyApplication.options);
        holder.tvGoodName.setText(goods.getSKUName());
        // The first-preferential view always gets the same fixed text literal, whatever the entry.
        holder.tvFirstPreferential.setText("满包邮");
        holder.tvNorm.setText(goods.getSaleUnit());

        double realPrice = goods.getRealPrice();
        double mPrice = goods.getMPrice();
        String price = String.format(mContext.getString(R.string.categray_goodlist_good_price), realPrice);
        holder.tvGoodPrice.setText(price);

        // For example, a market price of 12.5 with a real price of 10.0 shows both prices, with
        // 12.5 struck through. Equal prices such as 10.0 and 10.0 hide the market price with GONE,
        // so it takes no space.
        if(mPrice > realPrice) {
            String mPriceStr = String.format(mContext.getString(R.string.categray_goodlist_good_price), mPrice);
            holder.tvGoodParPrice.setText(mPriceStr);
            // setFlags replaces every paint flag at once, so anti-aliasing has to be included
            // alongside strike-through or the text would draw without it. The flag stays set on a
            // recycled view, but that view is hidden whenever it is not used.
            holder.tvGoodParPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.tvGoodParPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvGoodParPrice.setVisibility(View.GONE);
        }
        // getF() supplies the count, which is cast to int, so 3.0 shows as x 3 and any fraction is
        // dropped.
        holder.tvGoodCount.setText("x " + (int)(goods.getF()));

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
