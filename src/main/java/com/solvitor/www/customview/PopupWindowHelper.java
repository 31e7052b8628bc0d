/*
 * Turns PopupWindowOrderDetailPayHelper into a two-choice picker: the alipay and wechatpay buttons
 * map to firstClick and secondClick, and showPayDialog hides the xpay button in the dialog it
 * returns.
 */
package com.solvitor.www.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solvitor.www.R;
import com.solvitor.www.customview.tab.PopupWindowOrderDetailPayHelper;

/**
 * 充值支付方式选择：支付宝、微信
 */
public class PopupWindowHelper {

    private PopupWindowOrderDetailPayHelper mHelper;

    public PopupWindowHelper(Context context) {
        mHelper = new PopupWindowOrderDetailPayHelper(context);
    }

    /**
     * Replaces any listener on the wrapped helper; xpay clicks are ignored.
     */
    public void setmOnBtnClickListener(final OnBtnClickListener listener) {
        mHelper.setOnPayBtnClickListener(new PopupWindowOrderDetailPayHelper.OnPayBtnClickListener() {
            @Override
            public void xpayClick() {
            }

            @Override
            public void alipayClick() {
                listener.firstClick();
            }

            @Override
            public void wechatpayClick() {
                listener.secondClick();
            }
        });
    }

    public Dialog showPayDialog() {
        Dialog dialog = mHelper.showDialog();
        // Runs on each call, so every dialog returned here has the xpay button hidden.
        dialog.findViewById(R.id.id_btn_pay_xpay).setVisibility(View.GONE);
        return dialog;
    }

    public interface OnBtnClickListener {
        void firstClick();

        void secondClick();
    }
}
