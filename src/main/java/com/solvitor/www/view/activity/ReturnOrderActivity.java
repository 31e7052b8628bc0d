/*
 * Fills a return-order screen from an OrderDetail passed as a serializable extra under
 * "key_return_orderDetail". It shows the delivery contact, the goods list, quantities and amounts,
 * a formatted order message and the refund amount. initView must run before getValueByIntent,
 * because the latter writes into the views and notifies the adapter that initView creates. Nothing
 * is filled in when the extra is absent.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.ReturnOrderGoodListAdapter;
import com.solvitor.www.customview.ListViewForScrollView;
import com.solvitor.www.entities.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderActivity extends BaseStewardActivity implements View.OnClickListener {

    private TextView mTvMemberName;
    private TextView mTvMemberPhone;
    private TextView mTvMemberAddress;
    private ListViewForScrollView mLVGoods;
    private ReturnOrderGoodListAdapter returnOrderGoodListAdapter;
    /**
     * The adapter is given this exact list instance, so updates clear and refill it in place
     * instead of replacing it.
     */
    private List<OrderDetail.DataEntity.IDetailEntity> mGoodsList = new ArrayList<>();
    private TextView mTvOrderGoodsCount;
    private TextView mTvOrderGoodsPrice;
    private TextView mTvOrderFare;
    private TextView mTvOrderFavorable;
    private TextView mTvOrderTotalPrice;
    private LinearLayout mLayoutPhone;
    private TextView mTvOrderMessage;
    private TextView mTvReturnMoney;
    private TextView mTvPayReturn;
    private String memberName;
    private String memberAddress;
    private String memberPhone;
    private int goodsCount;
    private float orderGoodsTotalPrice;
    private float orderGoodsFare;
    private float orderGoodsPrice;
    private float orderGoodsFavorable;
    private float returnMoney;
    private String orderMessage;
    private OrderDetail mOrderDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_manage_title.setText(R.string.return_order_title);
        initView();
        // Called after initView, because the values are written straight into views found there.
        getValueByIntent();
    }

    private void initView() {
        mTvMemberName = (TextView) findViewById(R.id.id_tv_return_order_member_name);
        mTvMemberPhone = (TextView) findViewById(R.id.id_tv_return_order_member_phone);
        mTvMemberAddress = (TextView) findViewById(R.id.id_tv_return_order_member_address);

        mLVGoods = (ListViewForScrollView) findViewById(R.id.id_listView_return_order_goodsList);

        returnOrderGoodListAdapter = new ReturnOrderGoodListAdapter(mContext, mGoodsList);
        mLVGoods.setAdapter(returnOrderGoodListAdapter);

        mTvOrderGoodsCount = (TextView) findViewById(R.id.id_tv_return_order_goods_count);
        mTvOrderGoodsPrice = (TextView) findViewById(R.id.id_tv_return_order_goods_price);
        mTvOrderFare = (TextView) findViewById(R.id.id_tv_return_order_goods_fare);
        mTvOrderFavorable = (TextView) findViewById(R.id.id_tv_return_order_goods_favorable);
        mTvOrderTotalPrice = (TextView) findViewById(R.id.id_tv_return_order_goods_total_price);

        mLayoutPhone = (LinearLayout) findViewById(R.id.id_layout_return_order_biz_phone);
        mLayoutPhone.setOnClickListener(this);
        mTvOrderMessage = (TextView) findViewById(R.id.id_tv_return_order_message);

        mTvReturnMoney = (TextView) findViewById(R.id.id_tv_return_order_money);

        mTvPayReturn = (TextView) findViewById(R.id.id_tv_return_order_confirm_pay);
        mTvPayReturn.setOnClickListener(this);

    }

    private void getValueByIntent() {
        mOrderDetail = (OrderDetail) getIntent().getSerializableExtra("key_return_orderDetail");
        if (mOrderDetail != null) {
            // A null delivery entity skips the contact section, but the goods and amounts are
            // still filled.
            OrderDetail.DataEntity.ISoDeliverEntity deliverEntity = mOrderDetail.getData().getISoDeliver();
            if (deliverEntity != null) {
                memberName = deliverEntity.getName();
                memberPhone = deliverEntity.getMobile();
                // Area name and address are joined with no separator.
                memberAddress = deliverEntity.getAreaName() + deliverEntity.getAddress();
                initMember();
            }

            List<OrderDetail.DataEntity.IDetailEntity> iDetailList = mOrderDetail.getData().getIDetail();
            // The shared list is cleared before adding, so a second call would not duplicate rows,
            // and notifyDataSetChanged redraws the adapter.
            mGoodsList.clear();
            mGoodsList.addAll(iDetailList);
            returnOrderGoodListAdapter.notifyDataSetChanged();

            // Sums each line's ActQty, so lines with quantities 2 and 3 give 5, not the line count
            // of 2.
            goodsCount = 0;
            for (OrderDetail.DataEntity.IDetailEntity iDetailEntity : iDetailList) {
                goodsCount += iDetailEntity.getActQty();
            }
            // The total shown comes from ActAmt, the goods price from OrderAmt and the fare from
            // FreightAmt.
            orderGoodsTotalPrice = mOrderDetail.getData().getActAmt();
            orderGoodsFare = mOrderDetail.getData().getFreightAmt();
            orderGoodsPrice = mOrderDetail.getData().getOrderAmt();
            initOrderCountAndPrice();


            String description = mOrderDetail.getData().getDescription();
            String orderCode = mOrderDetail.getData().getCode();

            String bankSelectCode = mOrderDetail.getData().getBankSelectCode();
            String payType = "";
            // The code comparison ignores case, so "alipay" also matches; an unrecognized code
            // leaves payType as an empty string in the message.
            if (bankSelectCode.equalsIgnoreCase("XPAY")) {
                payType = "大管家支付";
            } else if (bankSelectCode.equalsIgnoreCase("WXPAYM")) {
                payType = "微信支付";
            } else if (bankSelectCode.equalsIgnoreCase("ALIPAY")) {
                payType = "支付宝支付";
            }
            // Arguments are passed in the order order code, pay-type label, description, to match
            // the placeholders of return_order_message.
            orderMessage = String.format(mContext.getString(R.string.return_order_message), orderCode, payType, description);

            initOrderMessage();

            // The refund amount is the same ActAmt value shown as the order total.
            returnMoney= mOrderDetail.getData().getActAmt();
            initReturnMoney();

        }
    }

    private void initMember() {
        mTvMemberName.setText(memberName);
        mTvMemberPhone.setText(memberPhone);
        mTvMemberAddress.setText(memberAddress);
    }

    private void initGoodsList() {

    }



    private void initOrderCountAndPrice() {
        // The goods count uses the return_order_goods_count format, while each amount uses the
        // good_price format.
        mTvOrderGoodsCount.setText(String.format(mContext.getString(R.string.return_order_goods_count), goodsCount));
        mTvOrderGoodsPrice.setText(String.format(mContext.getString(R.string.good_price), orderGoodsPrice));
        mTvOrderFare.setText(String.format(mContext.getString(R.string.good_price), orderGoodsFare));
        mTvOrderFavorable.setText(String.format(mContext.getString(R.string.good_price), orderGoodsFavorable));
        mTvOrderTotalPrice.setText(String.format(mContext.getString(R.string.good_price), orderGoodsTotalPrice));
    }

    private void initOrderMessage(){
        mTvOrderMessage.setText(orderMessage);
    }

    private void initReturnMoney(){
        // The refund is formatted with goods_unsign_price, not the good_price format used for the
        // other amounts.
        mTvReturnMoney.setText(String.format(mContext.getString(R.string.goods_unsign_price), returnMoney));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
