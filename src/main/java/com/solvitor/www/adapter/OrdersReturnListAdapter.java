/*
 * Binds one row per return or exchange service order. Each row shows the order code and amount,
 * turns the numeric status code into a label, and hosts a nested list of that order's goods. On
 * every bind, each action button in the shared row layout is hidden, and only delete is brought
 * back, for status 90. Before the nested adapter is built, the label and code are copied onto each
 * goods entry so OrdersReturnListGoodsListAdapter can show them per item. Delete taps reach an
 * optional listener as the row position.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.customview.ListViewForScrollView;
import com.solvitor.www.entities.OrdersReturnInfo;
import com.solvitor.www.listener.IOrdersListListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 退货进度查询适配器
 */

public class OrdersReturnListAdapter extends BaseListViewAdapter<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity> {

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Optional receiver of delete taps; while it is null, taps on the delete button do nothing.
     */
    private IOrdersListListener mOrdersListListener;

    public void setmOrdersListListener(IOrdersListListener mOrdersListListener) {
        this.mOrdersListListener = mOrdersListListener;
    }

    public OrdersReturnListAdapter(Context mContext, List<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity> mList) {
        super(mContext, mList);
    }

    /**
     * Builds a new row or reuses a recycled one. The ViewHolder kept in the view's tag caches the
     * child lookups, so a reused row skips every findViewById call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvOrderCode = convertView.findViewById(R.id.text_order_number);
            viewHolder.tvOrderPrice = convertView.findViewById(R.id.text_order_real_money);
            viewHolder.lvOrderGoodsList = convertView.findViewById(R.id.id_listview_orders_list);
            viewHolder.tvDeleteOrder = convertView.findViewById(R.id.tv_del_order);
            viewHolder.tvCancelOrder = convertView.findViewById(R.id.tv_cancel_order);
            viewHolder.tvGoToPay = convertView.findViewById(R.id.tv_pay_order);//去支付
            viewHolder.tvReview = convertView.findViewById(R.id.tv_pay_review);
            viewHolder.tvAcceptGoods = convertView.findViewById(R.id.tv_pay_contact_customer_service);
            viewHolder.tvReturn = convertView.findViewById(R.id.tv_pay_return);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row keeps whatever visibility its last bind left, so all six buttons are
        // hidden first. Without this, a row reused from a status-90 order would still show delete
        // for an order in another state.
        viewHolder.tvDeleteOrder.setVisibility(View.GONE);
        viewHolder.tvCancelOrder.setVisibility(View.GONE);
        viewHolder.tvGoToPay.setVisibility(View.GONE);
        viewHolder.tvReview.setVisibility(View.GONE);
        viewHolder.tvAcceptGoods.setVisibility(View.GONE);
        viewHolder.tvReturn.setVisibility(View.GONE);
        OrdersReturnInfo.DataEntity.GoodsServiceMListEntity goodsServiceMListEntity = mList.get(position);

        viewHolder.tvOrderCode.setText(goodsServiceMListEntity.getOrderCode());
        viewHolder.tvOrderPrice.setText(String.format(mContext.getString(R.string.goods_unsign_price), goodsServiceMListEntity.getActAmt()));

        // The listener is replaced on every bind and captures this call's position. A recycled row
        // therefore reports the index it now shows, not the one it was created for.
        viewHolder.tvDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrdersListListener != null) {
                    mOrdersListListener.onOrdersDelete(position);
                }
            }
        });

        //订单状态（1: 客户申请, 2: 正处理, 3: 已审核, 4: 已退货, 5: 已换货, 6: 已维修, 98: 客户取消, 99: 未通过,90已完成）
        int orderStatus = goodsServiceMListEntity.getStatus();
        // A status outside the listed codes matches no case and leaves the label empty, so the
        // goods rows show a blank status.
        String statusStr = "";
        switch (orderStatus) {
            case 1:
                statusStr = "客户申请";
                break;
            case 2:
                statusStr = "正处理";
                break;
            case 3:
                statusStr = "已审核";
                break;
            case 4:
                statusStr = "已退货";
                break;
            case 5:
                statusStr = "已换货";
                break;
            case 6:
                statusStr = "已维修";
                break;
            case 98:
                statusStr = "客户取消";
                break;
            case 99:
                statusStr = "未通过";
                break;
            // Code 90 is the only case that turns the delete button back on; for every other code
            // it stays hidden from the reset above.
            case 90:
                statusStr = "已完成";
                viewHolder.tvDeleteOrder.setVisibility(View.VISIBLE);
                break;

        }

        // Writes the label and code into each goods entity in place, changing the objects in the
        // entity's own list; repeated binds just write the same values again. The detail list must
        // be non-null here, as the loop iterates it directly.
        for (OrdersReturnInfo.DataEntity.GoodsServiceMListEntity.GoodsServiceDListEntity goods : goodsServiceMListEntity.getGoodsServiceDList()) {
            goods.setStatusStr(statusStr);
            goods.setStatus(orderStatus);
        }
        // A fresh nested adapter is made on each bind. It carries this order's code and id so that
        // any tap on one of its goods rows opens this order's detail.
        OrdersReturnListGoodsListAdapter ordersReturnListGoodsListAdapter = new OrdersReturnListGoodsListAdapter(mContext, goodsServiceMListEntity.getGoodsServiceDList(), goodsServiceMListEntity.getOrderCode(), goodsServiceMListEntity.getId());
        viewHolder.lvOrderGoodsList.setAdapter(ordersReturnListGoodsListAdapter);
        return convertView;
    }

    /**
     * Caches the row's child views. It is stored as the row view's tag and read back when the row
     * is recycled.
     */
    class ViewHolder {
        TextView tvOrderCode;
        TextView tvOrderPrice;
        TextView tvGoToPay;
        TextView tvReview;
        TextView tvAcceptGoods;
        TextView tvReturn;
        TextView tvDeleteOrder;
        TextView tvCancelOrder;
        ListViewForScrollView lvOrderGoodsList;
    }
}
