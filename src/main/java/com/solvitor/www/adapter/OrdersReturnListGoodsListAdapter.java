/*
 * Binds each goods line of one return or exchange service order into a nested list row: picture,
 * name, status label, price and returned quantity. The status label is not computed here; it is
 * read from the entity, where OrdersReturnListAdapter wrote it. The order code and service order
 * id are fixed per adapter instance, so every row in one list opens the same order detail screen
 * when tapped.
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
import com.solvitor.www.entities.OrdersReturnInfo;
import com.solvitor.www.view.activity.OrderDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 退货进度查询GoodList适配器
 */

public class OrdersReturnListGoodsListAdapter extends BaseListViewAdapter<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity.GoodsServiceDListEntity> {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Set once in the constructor and shared by all rows; passed to OrderDetailActivity, together
     * with the service order id, whenever a row is tapped.
     */
    private String orderCode;
    private int serviceOrderId;//订单id

    public OrdersReturnListGoodsListAdapter(Context mContext, List<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity.GoodsServiceDListEntity> mList, String orderCode, int serviceOrderId) {
        super(mContext, mList);
        this.orderCode = orderCode;
        this.serviceOrderId = serviceOrderId;
    }

    /**
     * Inflates with the parent but does not attach, so the item layout gets the list's layout
     * parameters while the list itself adds the view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_returnorder_listcontent_listview, parent, false);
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
        OrdersReturnInfo.DataEntity.GoodsServiceMListEntity.GoodsServiceDListEntity goodsServiceDListEntity = mList.get(position);
        // The entity holds a relative image path, so a fixed server prefix is prepended. Universal
        // Image Loader then loads the image asynchronously into the reused ImageView with the
        // app-wide display options.
        String imageUrl = "http://m.shop.example:8004" + goodsServiceDListEntity.getImgUrlS();
        mImageLoader.displayImage(imageUrl, viewHolder.imageGoodsPic, MyApplication.options);

        viewHolder.tvGoodsName.setText(goodsServiceDListEntity.getName());
        // Empty when the parent adapter met a status code it has no label for.
        viewHolder.tvGoodsStatus.setText(goodsServiceDListEntity.getStatusStr());
        viewHolder.tvGoodsUnit.setText("5L");//TODO 规格
        viewHolder.tvGoodsPrice.setText(String.format(mContext.getString(R.string.goods_unsign_price), goodsServiceDListEntity.getGoodsPrice()));
        // The int cast drops any fractional part of the returned quantity, and concatenating with
        // "" turns it into text. A bare int passed to setText would be taken as a resource id
        // instead.
        viewHolder.tvGoodsCount.setText("" + (int) goodsServiceDListEntity.getReturnQty());
        // The handler is set on the whole row. Its extras tell the detail screen which order to
        // load, with the goods-service flag passed as false.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,OrderDetailActivity.class);
                intent.putExtra("key_orderCode",orderCode);
                intent.putExtra("key_is_goods_service",false);
                intent.putExtra("key_goods_service_order_id",serviceOrderId);
                mContext.startActivity(intent);

            }
        });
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
