/*
 * Runs a payment through the Alipay SDK. pay hands the order string to PayTask.payV2 on a new
 * background thread, because that call blocks until the payment flow ends, then posts back to the
 * UI thread to report the result. Each call to pay starts its own thread.
 */
package com.solvitor.www.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用PayTask，在主线程提示结果
 */
public class Fiap {

    private Activity mActivity;

    public Fiap(Activity activity) {
        mActivity = activity;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the SDK to show its own loading indicator while it
                // works.
                final Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                L.e("Fiap pay result :" + result);
                // T.showShort is called through runOnUiThread, never from the worker thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only resultStatus is read; a missing status, or any value other than
                        // 9000, 8000 and 6001, ends in the final branch.
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            T.showShort(mActivity, "支付成功");
                        } else if ("8000".equals(status)) {
                            T.showShort(mActivity, "支付结果确认中");
                        } else if ("6001".equals(status)) {
                            T.showShort(mActivity, "支付已取消");
                        } else {
                            T.showShort(mActivity, "支付失败");
                        }
                    }
                });
            }
        }).start();
    }
}
