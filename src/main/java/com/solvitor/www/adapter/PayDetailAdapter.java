/*
 * Lists submitted orders on a payment detail screen, one row per order. Each row shows the order
 * code, the total amount and a nested list of its goods built by PayDetailGoodsListAdapter. The
 * delete icon and the pay-again button both forward the row position to one optional
 * IPayDetailClickListener, which decides what happens to that order.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.customview.ListViewForScrollView;
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.listener.IPayDetailClickListener;

import java.util.List;

public class PayDetailAdapter extends BaseListViewAdapter<GetOrdersList.DataEntity.FrontSaleListEntity> {

    /**
     * Optional; while it is null, taps on delete and pay-again are ignored.
     */
    private IPayDetailClickListener iPayDetailClickListener;

    public void setiPayDetailClickListener(IPayDetailClickListener iPayDetailClickListener) {
        this.iPayDetailClickListener = iPayDetailClickListener;
    }

    public PayDetailAdapter(Context mContext, List<GetOrdersList.DataEntity.FrontSaleListEntity> mList) {
        super(mContext, mList);
    }

    /**
     * Reuses a recycled row through the ViewHolder in its tag, then rebinds every field and both
     * click handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_detail_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvOrderCode = convertView.findViewById(R.id.text_pay_detail_order_number);
            viewHolder.imageDeleteOrder = convertView.findViewById(R.id.id_image_pay_detail_delete);
            viewHolder.lvOrderGoodsList = convertView.findViewById(R.id.id_listview_pay_detail_list);
            viewHolder.tvOrderPrice = convertView.findViewById(R.id.text_pay_detail_real_money);
            viewHolder.tvPayAgain = convertView.findViewById(R.id.tv_pay_detail_pay_again);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity = mList.get(position);

        viewHolder.tvOrderCode.setText(frontSaleListEntity.getCode());
        // Both click handlers are reassigned on every bind, so they carry this call's position
        // rather than the position the recycled row first showed.
        viewHolder.imageDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPayDetailClickListener != null) {
                    iPayDetailClickListener.onPayDetailDelete(position);
                }
            }
        });
        // A new goods adapter is attached each time the row binds, so the nested list always
        // matches this order's SKU list even in a recycled row.
        PayDetailGoodsListAdapter goodsListAdapter = new PayDetailGoodsListAdapter(mContext, frontSaleListEntity.getGoodsSkuEntityList());
        viewHolder.lvOrderGoodsList.setAdapter(goodsListAdapter);
        viewHolder.tvOrderPrice.setText(String.format(mContext.getString(R.string.goods_unsign_price), frontSaleListEntity.getActAmt()));
        viewHolder.tvPayAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPayDetailClickListener != null) {
                    iPayDetailClickListener.onPayDetailPayAgain(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvOrderCode;//订单号
        ImageView imageDeleteOrder;//删除
        ListViewForScrollView lvOrderGoodsList;//商品列表
        TextView tvOrderPrice;//总价
        TextView tvPayAgain;//重新购买
    }
}
