/*
 * Renders the goods of one submitted order as rows with picture, name, price and quantity, for the
 * nested list inside each PayDetailAdapter row. It reuses a goods row layout that contains a
 * return-status field, and hides that field because these items carry no status.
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
import com.solvitor.www.entities.GetOrdersList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 提交成功后支付明细商品列表适配器
 */

public class PayDetailGoodsListAdapter extends BaseListViewAdapter<GetOrdersList.DataEntity.GoodsSkuEntity> {
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public PayDetailGoodsListAdapter(Context mContext, List<GetOrdersList.DataEntity.GoodsSkuEntity> mList) {
        super(mContext, mList);
    }

    /**
     * Inflates with the parent but unattached, so the list receives the view with layout
     * parameters taken from the parent.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_listcontent_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageGoodsPic = convertView.findViewById(R.id.img_product);
            viewHolder.tvGoodsName = convertView.findViewById(R.id.text_product_name);
            viewHolder.tvGoodsStatus = convertView.findViewById(R.id.text_order_state);//退换货状态
            viewHolder.tvGoodsUnit = convertView.findViewById(R.id.text_spec);//规格
            viewHolder.tvGoodsPrice = convertView.findViewById(R.id.text_orders_goods_price);//价格
            viewHolder.tvGoodsCount = convertView.findViewById(R.id.text_product_number);//数量
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GetOrdersList.DataEntity.GoodsSkuEntity goodsSkuEntity = mList.get(position);
        // The entity holds a relative image path, so a fixed server prefix is prepended before
        // Universal Image Loader fetches it into the reused ImageView.
        String imageUrl = "http://m.shop.example:8004" + goodsSkuEntity.getImgUrlS();
        mImageLoader.displayImage(imageUrl, viewHolder.imageGoodsPic, MyApplication.options);
        viewHolder.tvGoodsName.setText(goodsSkuEntity.getName());
        // Hidden on every bind and never shown anywhere in this adapter, so the field stays hidden
        // in new and recycled rows alike.
        viewHolder.tvGoodsStatus.setVisibility(View.GONE);
        viewHolder.tvGoodsUnit.setText("5L");//TODO 规格
        viewHolder.tvGoodsPrice.setText(String.format(mContext.getString(R.string.goods_unsign_price), goodsSkuEntity.getActPrice()));
        // The int cast drops any fractional part of the quantity. Concatenating with "" makes it
        // text, since setText with a bare int would look up a resource id.
        viewHolder.tvGoodsCount.setText("" + (int) goodsSkuEntity.getActQty());
        return convertView;
    }

    class ViewHolder {
        ImageView imageGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsStatus;
        TextView tvGoodsUnit;
        TextView tvGoodsPrice;
        TextView tvGoodsCount;
    }
}
