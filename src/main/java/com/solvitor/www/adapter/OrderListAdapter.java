/*
 * Binds each order of the member's order list into a row showing its code, amount, a nested list
 * of its goods and a set of action buttons chosen by order status. Button clicks are not handled
 * here. Each one reports the row position to an IOrdersListListener set through
 * setmOrdersListListener, and clicks do nothing while none is set. Before the nested list is
 * built, every goods entry of the order is stamped with the order's status and status text.
 * OrderListGoodsListAdapter then reads these to show the status and to decide whether its own
 * return button appears.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.constant.Constant;
import com.solvitor.www.customview.ListViewForScrollView;
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.listener.IOrdersListListener;
import com.solvitor.www.view.fragment.ordersList.OrdersListContant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseListViewAdapter<GetOrdersList.DataEntity.FrontSaleListEntity> {

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Optional receiver for all six button callbacks. It is null until the setter is called, and
     * each click checks it before calling.
     */
    private IOrdersListListener mOrdersListListener;

    public OrderListAdapter(Context mContext, List<GetOrdersList.DataEntity.FrontSaleListEntity> mList) {
        super(mContext, mList);
    }

    public void setmOrdersListListener(IOrdersListListener mOrdersListListener) {
        this.mOrdersListListener = mOrdersListListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_listview, parent, false);
            holder = new ViewHolder();
            holder.tvOrderCode = (TextView) convertView.findViewById(R.id.text_order_number);
            holder.tvOrderPrice = (TextView) convertView.findViewById(R.id.text_order_real_money);
            holder.lvOrderGoodsList = (ListViewForScrollView) convertView.findViewById(R.id.id_listview_orders_list);
            holder.tvDeleteOrder = (TextView) convertView.findViewById(R.id.tv_del_order);
            holder.tvCancelOrder = (TextView) convertView.findViewById(R.id.tv_cancel_order);
            holder.tvGoToPay = (TextView) convertView.findViewById(R.id.tv_pay_order);
            holder.tvReview = (TextView) convertView.findViewById(R.id.tv_pay_review);
            holder.tvAcceptGoods = (TextView) convertView.findViewById(R.id.tv_pay_contact_customer_service);
            holder.tvReturn = (TextView) convertView.findViewById(R.id.tv_pay_return);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 所有操作按钮默认均置于为隐藏状态
        holder.tvDeleteOrder.setVisibility(View.GONE);
        // Hiding every button first matters because rows are recycled. Otherwise a view last used
        // for a completed order would keep its return, review and delete buttons on an order of
        // any other status.
        holder.tvCancelOrder.setVisibility(View.GONE);
        holder.tvGoToPay.setVisibility(View.GONE);
        holder.tvReview.setVisibility(View.GONE);
        holder.tvAcceptGoods.setVisibility(View.GONE);
        holder.tvReturn.setVisibility(View.GONE);

        // The listeners capture the final position, so each callback receives this bind's row
        // index. The receiver has to look the order up in its own list by that index.
        holder.tvDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOrdersListListener != null) {
                    mOrdersListListener.onOrdersDelete(position);
                }
            }
        });
        holder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrdersListListener != null) {
                    mOrdersListListener.onOrdersCancel(position);
                }
            }
        });
        holder.tvGoToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrdersListListener != null) {
                    mOrdersListListener.onOrdersPay(position);
                }
            }
        });
        holder.tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrdersListListener != null) {
                    mOrdersListListener.onOrdersReview(position);
                }
            }
        });
        holder.tvAcceptGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrdersListListener != null) {
                    mOrdersListListener.onOrdersAcceptGoods(position);
                }
            }
        });

        final GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity = mList.get(position);
        holder.tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 订单退货
                if (mOrdersListListener != null) {
                    mOrdersListListener.onOrderReturn(position);
                }
            }
        });

        holder.tvOrderCode.setText(frontSaleListEntity.getCode());
        // The amount is formatted with the goods_unsign_price string resource, whose single
        // argument is the actual amount.
        holder.tvOrderPrice.setText(String.format(mContext.getString(R.string.goods_unsign_price), frontSaleListEntity.getActAmt()));

        int orderStatus = frontSaleListEntity.getOrderStatus();
        // payType and deliverType narrow two of the cases below. For UNEXEC, the pay button shows
        // only when payType is 0. For DELIVERYING, the accept button shows only when deliverType
        // is 2.
        int payType = frontSaleListEntity.getPayType();
        // 按订单状态显示对应的操作按钮
        switch (orderStatus) {
            case OrdersListContant.UNEXEC:
                if (payType == 0) {
                    holder.tvGoToPay.setVisibility(View.VISIBLE);
                }
                break;
            case OrdersListContant.PICKING:
                holder.tvCancelOrder.setVisibility(View.VISIBLE);
                break;
            case OrdersListContant.DELIVERYING:
                if (frontSaleListEntity.getDeliverType() == 2) {
                    holder.tvAcceptGoods.setVisibility(View.VISIBLE);
                }
                break;
            // Status 90 shows return and delete, and review while the order is not yet reviewed.
            case OrdersListContant.COMPLETED:
                holder.tvReturn.setVisibility(View.VISIBLE);//退货按钮
                if (frontSaleListEntity.getIsReview() == 0) holder.tvReview.setVisibility(View.VISIBLE);
                holder.tvDeleteOrder.setVisibility(View.VISIBLE);
                break;
            // Both cancel statuses fall through to the same branch and show only the delete
            // button. Any status not listed keeps every button hidden.
            case OrdersListContant.BACKCANCEL:
            case OrdersListContant.USERCANCEL:
                holder.tvDeleteOrder.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The status text is looked up once per order and copied onto each goods entry below.
        String statusStr = Constant.getOrderStatusByStatus(orderStatus);
        List<GetOrdersList.DataEntity.GoodsSkuEntity> goodsList = frontSaleListEntity.getGoodsSkuEntityList();
        // The null and empty check guards only the stamping loop; the list itself is handed to the
        // child adapter as it is.
        if(goodsList != null && goodsList.size() > 0 ) {
            for (GetOrdersList.DataEntity.GoodsSkuEntity goods : goodsList) {
                goods.setStatusStr(statusStr);
                goods.setOrderStatus(orderStatus);
            }
        }
        // A new child adapter is created on every bind, so the nested list always reflects this
        // row's order even when the row view is recycled. The order entity is passed along for the
        // detail screen opened from a goods row.
        OrderListGoodsListAdapter orderListGoodsListAdapter = new OrderListGoodsListAdapter(mContext, frontSaleListEntity.getGoodsSkuEntityList(), frontSaleListEntity);
        holder.lvOrderGoodsList.setAdapter(orderListGoodsListAdapter);

        return convertView;
    }

    /**
     * Caches the nine child views of one order row, including the nested goods list. It is stored
     * as the row's view tag.
     */
    class ViewHolder {
        TextView tvOrderCode;
        TextView tvOrderPrice;
        ListViewForScrollView lvOrderGoodsList;
        TextView tvDeleteOrder;
        TextView tvCancelOrder;
        TextView tvGoToPay;
        TextView tvReview;
        TextView tvAcceptGoods;
        TextView tvReturn;
    }
}
