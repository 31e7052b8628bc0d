/*
 * Binds each goods SKU of an order to a reusable list row. It builds on BaseListViewAdapter, which
 * supplies mContext and mList. getView inflates a row only when there is none to recycle, caches
 * its child views in a ViewHolder stored as the view's tag, and rebinds the picture, name and both
 * click targets on every call. Tapping the review text opens GoodsReviewActivity with the whole
 * SKU entity. Tapping anywhere else on the row opens OrderDetailActivity with the SKU's order
 * code.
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
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.view.activity.GoodsReviewActivity;
import com.solvitor.www.view.activity.OrderDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReviewGoodsListAdapter extends BaseListViewAdapter<GetOrdersList.DataEntity.GoodsSkuEntity> {

    private ImageLoader mImageLoader;

    public ReviewGoodsListAdapter(Context mContext, List<GetOrdersList.DataEntity.GoodsSkuEntity> mList) {
        super(mContext, mList);
        // Takes the shared loader singleton once, so each bind reuses it instead of fetching it
        // again.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated against
        // parent without attaching it (ListView adds it itself), and its child views are looked up
        // just this once.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_review_goodslist_listview, parent, false);
            holder = new ViewHolder();
            holder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.review_goodsList_img_product);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.review_goodsList_text_product_name);
            holder.tvGoodsUnit = (TextView) convertView.findViewById(R.id.review_goodsList_text_unit);
            holder.tvGoodsReview = (TextView)convertView.findViewById(R.id.id_tv_review_goodsList_review);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both click listeners below capture this final entity and are replaced on every bind, so
        // a recycled row opens the item it now shows rather than the one it showed before.
        final GetOrdersList.DataEntity.GoodsSkuEntity goodsSkuEntity = mList.get(position);

        // The entity's image path is appended to a fixed server address, then loaded with the
        // app-wide display options.
        final String imageUrl = "http://m.shop.example:8004" + goodsSkuEntity.getImgUrlS();
        mImageLoader.displayImage(imageUrl, holder.imageGoodsPic, MyApplication.options);
        holder.tvGoodsName.setText(goodsSkuEntity.getName());
        holder.tvGoodsUnit.setText("5L");
        holder.tvGoodsUnit.setVisibility(View.INVISIBLE);

        holder.tvGoodsReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsReviewActivity.class);
                // The whole entity travels as an extra, so its type must be Serializable or
                // Parcelable for this putExtra overload to compile.
                intent.putExtra("key_goods_review_goodsSkuEntity",goodsSkuEntity);
                mContext.startActivity(intent);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("key_orderCode",goodsSkuEntity.getOrderCode());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsUnit;
        TextView tvGoodsReview;
    }
}
