/*
 * Sends add-to-cart and feedback form posts for the logged-in member through OkHttpClientManager,
 * with results delivered on the main thread via MyResultCallback. A successful add stores the cart
 * goods count in SharedPreferences under key_main_cart_badge. It then broadcasts an update intent
 * so badge views can refresh, and finally notifies the optional listener. Each getInstance call
 * builds a fresh helper, so a listener set on one instance is not seen by another.
 */
package com.solvitor.www.net;

import android.content.Context;
import android.content.Intent;

import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.AddGoodsToCart;
import com.solvitor.www.entities.Common;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreMember;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车、意见反馈的网络请求
 */
public class CartNetHelper {

    private Context mContext;
    /**
     * Optional; it is checked for null before use, so adds work without a listener.
     */
    private IonAddGoodsToCartListener mIonAddGoodsToCartListener;

    public interface IonAddGoodsToCartListener {
        void onAddGoodsToCartListener(AddGoodsToCart addGoodsToCart);
    }

    private CartNetHelper(Context context) {
        mContext = context;
    }

    /**
     * Not a singleton. Each call returns a new helper that holds the given Context for toasts,
     * preferences and broadcasts.
     */
    public static CartNetHelper getInstance(Context context) {
        return new CartNetHelper(context);
    }

    public void setIonAddGoodsToCartListener(IonAddGoodsToCartListener listener) {
        mIonAddGoodsToCartListener = listener;
    }

    /**
     * 加入购物车，成功后保存购物车商品数并通知角标
     */
    public void addGoodsToShoppingCart(int kindId, String pid, int count, final DialogProgressBar progress) {
        Map<String, String> map = new HashMap<>();
        // Requires a logged-in member, since StoreMember returns null when none is stored.
        map.put("memberId", StoreMember.getInstance().getMember(mContext).getId());
        // Numbers travel as form strings; for example, a count of 3 is sent as "3".
        map.put("kindId", kindId + "");
        map.put("pid", pid);
        map.put("count", count + "");
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppCart/AddCart", map, new MyResultCallback<AddGoodsToCart>(mContext) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // onBefore runs synchronously on the calling thread before the call is queued, so
                // the dialog shows at once. onAfter dismisses it on the main thread after either
                // success or error.
                progress.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
            }

            @Override
            public void onResponse(AddGoodsToCart response) {
                if (response.getCode() == 1) {
                    // The goods count is narrowed to int so SPUtils stores it with putInt,
                    // matching how the badge key is read as an int.
                    SPUtils.put(mContext, "key_main_cart_badge", (int) response.getData().getGoodsNum());
                    // The broadcast goes out after the preference write. apply updates the
                    // in-memory values immediately, so receivers reading the count see the new
                    // value.
                    mContext.sendBroadcast(new Intent("receiver_key_update_cart_badge_count"));
                    if (mIonAddGoodsToCartListener != null) {
                        mIonAddGoodsToCartListener.onAddGoodsToCartListener(response);
                    }
                } else {
                    // Any code other than 1 shows the server message and leaves the badge and
                    // listener untouched.
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }

    /**
     * 提交意见反馈（退货申请也以反馈内容提交）
     */
    public void sendFeedbackRequest(String content) {
        Map<String, String> map = new HashMap<>();
        map.put("memberId", StoreMember.getInstance().getMember(mContext).getId());
        map.put("content", content);
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/AddFeedback", map, new MyResultCallback<Common>(mContext) {
            @Override
            public void onResponse(Common response) {
                // Code 1 shows a fixed success toast; any other code shows the server's message.
                T.showShort(mContext, response.getCode() == 1 ? "提交成功" : response.getMessage());
            }
        });
    }
}
