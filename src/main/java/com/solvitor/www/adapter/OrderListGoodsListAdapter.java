/*
 * Binds the goods of one order inside an order-list row. Each row shows the image, name, the
 * status text copied in by OrderListAdapter, price and quantity, with a return button shown only
 * when the copied status equals the completed constant. Confirming the return dialog sends a text
 * built from the stored member's login account, the current date and the goods name through the
 * cart network helper. Tapping the row opens OrderDetailActivity with the goods entry's order code
 * and the parent order entity, which every row of this adapter shares.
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
import com.solvitor.www.customview.dialog.DialogNoTitle;
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.CartNetHelper;
import com.solvitor.www.util.MyDateUtils;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.OrderDetailActivity;
import com.solvitor.www.view.fragment.ordersList.OrdersListContant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListGoodsListAdapter extends BaseListViewAdapter<GetOrdersList.DataEntity.GoodsSkuEntity> {

    /**
     * Read once from the member store when the adapter is built; every return confirmation uses
     * its login account.
     */
    private MemberInfo mCurMemberInfo;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * The parent order, the same for every row of this adapter. It is passed unchanged to the
     * detail screen on a row click.
     */
    private GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity;

    public OrderListGoodsListAdapter(Context mContext, List<GetOrdersList.DataEntity.GoodsSkuEntity> mList,
                                     GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity) {
        super(mContext, mList);
        this.frontSaleListEntity = frontSaleListEntity;
        mCurMemberInfo = StoreMember.getInstance().getMember(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up only for a newly inflated row; a recycled row reuses the holder from
        // its tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_listcontent_listview, parent, false);
            holder = new ViewHolder();
            holder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.img_product);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.text_product_name);
            holder.tvGoodsStatus = (TextView) convertView.findViewById(R.id.text_order_state);
            holder.tvGoodsUnit = (TextView) convertView.findViewById(R.id.text_spec);
            holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.text_orders_goods_price);
            holder.tvGoodsCount = (TextView) convertView.findViewById(R.id.text_product_number);
            holder.tvReturn = (TextView) convertView.findViewById(R.id.id_tv_pay_return);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetOrdersList.DataEntity.GoodsSkuEntity goodsSkuEntity = mList.get(position);
        // The small-image path is appended to a fixed host prefix to form the full URL.
        String imageUrl = "http://m.shop.example:8004" + goodsSkuEntity.getImgUrlS();
        mImageLoader.displayImage(imageUrl, holder.imageGoodsPic, MyApplication.options);

        holder.tvGoodsName.setText(goodsSkuEntity.getName());
        // The status text shown here, and the order status tested below, were set on each entry by
        // OrderListAdapter just before this adapter was built.
        holder.tvGoodsStatus.setText(goodsSkuEntity.getStatusStr());
        // The unit view always shows the same fixed literal, not a value taken from the entry.
        holder.tvGoodsUnit.setText("5L");
        holder.tvGoodsPrice.setText(String.format(mContext.getString(R.string.goods_unsign_price), goodsSkuEntity.getActPrice()));    // 单价
        // The quantity is cast to int, which drops any fraction, so 1.5 shows as 1. Unlike the
        // other goods adapters, it has no x prefix.
        holder.tvGoodsCount.setText("" + (int) goodsSkuEntity.getActQty());

        // This is reset to GONE on each bind so that a row recycled from a completed entry does
        // not keep its return button.
        holder.tvReturn.setVisibility(View.GONE);
        if(goodsSkuEntity.getOrderStatus() == OrdersListContant.COMPLETED) {
            holder.tvReturn.setVisibility(View.VISIBLE);
        }

        holder.tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mContext, mContext.getString(R.string.dialog_prompt_return_order), false, mContext.getString(R.string.confirm));
                // Only the confirm button sends the request. Cancel just closes the dialog.
                dialogNoTitle.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNoTitle.dismiss();

                        // The message format gets three arguments in this order: the login
                        // account, the current date, and the goods name.
                        String content = String.format(mContext.getString(R.string.dialog_prompt_return_order_goods),
                                mCurMemberInfo.getLoginAccount(), MyDateUtils.formatCurDate(), goodsSkuEntity.getName());
                        CartNetHelper.getInstance(mContext).sendFeedbackRequest(content);
                    }
                });
                dialogNoTitle.setCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNoTitle.dismiss();
                    }
                });
                dialogNoTitle.show();
            }
        });

        // 进入订单详情界面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The order code comes from the goods entry, not from frontSaleListEntity. Both
                // values are sent under string keys that the detail screen has to read back under
                // the same names.
                intent.putExtra("key_orderCode", goodsSkuEntity.getOrderCode());
                intent.putExtra("key_frontSaleListEntity_from_OrderListGoodsListAdapter", frontSaleListEntity);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the seven child views of one goods row and is stored as that row's view tag.
     */
    class ViewHolder {
        ImageView imageGoodsPic;
        TextView tvGoodsName;
        TextView tvGoodsStatus;
        TextView tvGoodsUnit;
        TextView tvGoodsPrice;
        TextView tvGoodsCount;
        TextView tvReturn;
    }

}
