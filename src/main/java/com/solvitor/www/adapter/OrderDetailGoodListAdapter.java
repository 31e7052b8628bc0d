/*
 * Binds each line item of one order's detail into a list row. Each row shows the item's image,
 * full name, price and quantity, plus a return button shown only when the item's order status
 * equals the completed constant. Tapping the return button opens a confirmation dialog. Confirming
 * it sends a text built from the stored member's login account, the current date and the item name
 * through the cart network helper. Tapping anywhere else on the row opens the goods detail screen
 * for the item's SKU, and finishes the hosting screen afterwards when that host is itself a goods
 * detail screen.
 */
package com.solvitor.www.adapter;

import android.app.Activity;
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
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.entities.OrderDetail;
import com.solvitor.www.net.CartNetHelper;
import com.solvitor.www.util.MyDateUtils;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.solvitor.www.view.fragment.ordersList.OrdersListContant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailGoodListAdapter extends BaseListViewAdapter<OrderDetail.DataEntity.IDetailEntity>{

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Read once in the constructor from the member store. The confirm action of every row's return
     * dialog uses its login account, so a member change after construction is not seen by this
     * adapter.
     */
    private MemberInfo mCurMemberInfo;

    public OrderDetailGoodListAdapter(Context mContext, List<OrderDetail.DataEntity.IDetailEntity> mList) {
        super(mContext, mList);
        mCurMemberInfo = StoreMember.getInstance().getMember(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // The seven child views are inflated and looked up only for a new row. A recycled row
        // reuses the holder stored as its view tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_orderdetail_goodlist, parent, false);
            holder = new ViewHolder();
            holder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.id_image_orderdetail_goodlist_good_pic);
            holder.tvGoodName = (TextView) convertView.findViewById(R.id.id_tv_orderdetail_goodlist_good_name);
            holder.tvGoodPrice = (TextView) convertView.findViewById(R.id.id_tv_orderdetail_goodlist_good_best_rates);
            holder.tvNorm = (TextView) convertView.findViewById(R.id.id_tv_orderdetail_goodlist_good_norm);
            holder.tvGoodNormalPrice = (TextView) convertView.findViewById(R.id.id_tv_orderdetail_goodlist_good_price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.id_tv_orderdetail_goodlist_good_count);
            holder.tvReturn = (TextView) convertView.findViewById(R.id.id_tv_pay_return);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderDetail.DataEntity.IDetailEntity goods = mList.get(position);
        // The entity holds only a path, which is appended to a fixed host prefix to form the full
        // image URL.
        String imageUrl = "http://m.shop.example:8004" + goods.getImgUrl();

        mImageLoader.displayImage(imageUrl, holder.imageGoodsPic, MyApplication.options);
        holder.tvGoodName.setText(goods.getGoodsFullName());
        String price = String.format(mContext.getString(R.string.categray_goodlist_good_price), goods.getActPrice());
        holder.tvGoodPrice.setText(price);

        // INVISIBLE rather than GONE keeps the space of the unit and list-price views in the row
        // layout, so the other views stay in place even though neither of these is filled here.
        holder.tvNorm.setVisibility(View.INVISIBLE);
        holder.tvGoodNormalPrice.setVisibility(View.INVISIBLE);

        // This is reset to GONE on every bind because the row may be recycled from a completed
        // item. Without the reset, the return button would stay visible on rows of other statuses.
        holder.tvReturn.setVisibility(View.GONE);
        if(goods.getOrderStatus() == OrdersListContant.COMPLETED) {
            holder.tvReturn.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so that the captured goods refers to the item at
        // this position, not to whatever item the recycled view showed before.
        holder.tvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button sends the return request. Cancel just closes the
                // dialog.
                final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mContext, mContext.getString(R.string.dialog_prompt_return_order), false, mContext.getString(R.string.confirm));
                dialogNoTitle.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNoTitle.dismiss();

                        // The message format gets three arguments in this order: the login
                        // account, the current date from MyDateUtils, and the item's full name.
                        String content = String.format(mContext.getString(R.string.dialog_prompt_return_order_goods),
                                mCurMemberInfo.getLoginAccount(), MyDateUtils.formatCurDate(), goods.getGoodsFullName());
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

        // 进入商品详情页面
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The SKU id is passed under the key productId, so the receiving screen has to
                // read it under that same key.
                intent.putExtra("productId", goods.getSkuId());
                mContext.startActivity(intent);

                // 当容器为GoodsDetailActivity类时，finish
                if(mContext instanceof GoodsDetailActivity) {
                    ((Activity)mContext).finish();
                }
            }
        });

        // The quantity is cast to int, which drops any fraction; for example, an actual quantity
        // of 2.9 shows as x 2.
        holder.tvCount.setText("x " + (int)(goods.getActQty()));

        return convertView;
    }

    /**
     * Caches the child views of one inflated row. It is stored as the row's tag so that recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        ImageView imageGoodsPic;
        TextView tvGoodName;
        TextView tvGoodPrice;
        TextView tvNorm;
        TextView tvGoodNormalPrice;
        TextView tvCount;
        TextView tvReturn;
    }
}
