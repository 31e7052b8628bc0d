/*
 * Starts a WeChat Pay request from order parameters returned by the server. getInstance creates a
 * fresh helper on each call, holding only the context. sendPayReq builds an API object for the
 * order's appid and stops with a toast if WeChat is not installed. Otherwise it registers that
 * appid and sends a PayReq filled field by field from OrderInfo.
 */
package com.solvitor.www.wechatpay;

import android.content.Context;

import com.solvitor.www.entities.OrderInfo;
import com.solvitor.www.util.logAndtoast.T;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端返回的参数发起支付
 */
public class WXHelper {

    private Context mContext;

    private WXHelper(Context context) {
        mContext = context;
    }

    public static WXHelper getInstance(Context context) {
        // Builds a new object on every call; nothing is cached between calls.
        return new WXHelper(context);
    }

    public void sendPayReq(OrderInfo orderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, orderInfo.getAppid());
        // Checked before registering, so nothing is registered or sent when the app is absent.
        if (!api.isWXAppInstalled()) {
            T.showShort(mContext, "未安装微信");
            return;
        }
        // Registration uses the same appid as createWXAPI and happens before sendReq.
        api.registerApp(orderInfo.getAppid());
        PayReq req = new PayReq();
        req.appId = orderInfo.getAppid();
        req.partnerId = orderInfo.getPartnerid();
        req.prepayId = orderInfo.getPrepayid();
        req.nonceStr = orderInfo.getNoncestr();
        req.timeStamp = orderInfo.getTimestamp();
        req.packageValue = orderInfo.getPackageValue();
        // All seven values are copied exactly as received; nothing is computed or reformatted
        // here, so the request matches what the server produced.
        req.sign = orderInfo.getSign();
        api.sendReq(req);
    }
}
