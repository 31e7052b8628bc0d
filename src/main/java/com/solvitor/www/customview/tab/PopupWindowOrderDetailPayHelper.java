/*
 * Builds a title-less dialog with three payment buttons, closes it on a tap and forwards the tap
 * to the registered listener. Use it in this order: construct, set the listener, call showDialog,
 * then show the returned dialog.
 */
package com.solvitor.www.customview.tab;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.solvitor.www.R;

/**
 * 订单支付方式选择：会员卡、支付宝、微信
 */
public class PopupWindowOrderDetailPayHelper implements View.OnClickListener {

    private Context mContext;
    private OnPayBtnClickListener mListener;
    private Dialog mDialog;

    public PopupWindowOrderDetailPayHelper(Context context) {
        mContext = context;
    }

    public void setOnPayBtnClickListener(OnPayBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Each call creates a new dialog and replaces mDialog, so onClick dismisses the most recent
     * one. requestWindowFeature must come before setContentView, or Android throws.
     */
    public Dialog showDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_pay_choice);
        mDialog.findViewById(R.id.id_btn_pay_xpay).setOnClickListener(this);
        mDialog.findViewById(R.id.id_btn_pay_alipay).setOnClickListener(this);
        mDialog.findViewById(R.id.id_btn_pay_wechat).setOnClickListener(this);
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the chooser whichever button was hit. An id outside the switch
        // only dismisses.
        mDialog.dismiss();
        switch (v.getId()) {
            case R.id.id_btn_pay_xpay:
                mListener.xpayClick();
                break;
            case R.id.id_btn_pay_alipay:
                mListener.alipayClick();
                break;
            case R.id.id_btn_pay_wechat:
                mListener.wechatpayClick();
                break;
        }
    }

    public interface OnPayBtnClickListener {
        void xpayClick();

        void alipayClick();

        void wechatpayClick();
    }
}
