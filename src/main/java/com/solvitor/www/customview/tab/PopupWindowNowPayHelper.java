/*
 * Wraps the order-detail payment chooser so that each button callback also carries the order given
 * at construction. Build the helper, set a listener, then call showDialog. A tap goes from the
 * inner helper's listener through an adapter that adds the stored order.
 */
package com.solvitor.www.customview.tab;

import android.app.Activity;
import android.app.Dialog;

import com.solvitor.www.entities.GetOrdersList.DataEntity.FrontSaleListEntity;

/**
 * 订单列表的支付方式选择：会员卡、支付宝、微信，回调时带上订单
 */
public class PopupWindowNowPayHelper {

    private PopupWindowOrderDetailPayHelper mHelper;
    /**
     * Kept for the helper's lifetime and passed unchanged to every callback, so one helper serves
     * one order.
     */
    private FrontSaleListEntity mEntity;

    public PopupWindowNowPayHelper(Activity activity, FrontSaleListEntity entity) {
        mHelper = new PopupWindowOrderDetailPayHelper(activity);
        mEntity = entity;
    }

    /**
     * Set this before the user can tap, because the inner helper calls whatever listener it holds
     * when a button is pressed.
     */
    public void setOnPayBtnClickListener(final OnPayBtnClickListener listener) {
        mHelper.setOnPayBtnClickListener(new PopupWindowOrderDetailPayHelper.OnPayBtnClickListener() {
            @Override
            public void xpayClick() {
                listener.xpayClick(mEntity);
            }

            @Override
            public void alipayClick() {
                listener.alipayClick(mEntity);
            }

            @Override
            public void wechatpayClick() {
                listener.wechatpayClick(mEntity);
            }
        });
    }

    /**
     * Returns the dialog the inner helper built; calling show on it is left to the caller.
     */
    public Dialog showDialog() {
        return mHelper.showDialog();
    }

    public interface OnPayBtnClickListener {
        void xpayClick(FrontSaleListEntity frontSaleListEntity);

        void alipayClick(FrontSaleListEntity frontSaleListEntity);

        void wechatpayClick(FrontSaleListEntity frontSaleListEntity);
    }
}
