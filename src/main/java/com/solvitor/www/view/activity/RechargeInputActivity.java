/*
 * Takes a recharge amount, checks it on the device, and lets the user choose one of two payment
 * channels in a popup. It then sends two asynchronous POSTs in sequence: the first creates a
 * recharge record, and the second uses the returned id to fetch payment data. That data goes to
 * Fiap for the code "ALIPAY" or to WXHelper for "WXPAYM". The fields money and mBankCode connect
 * these steps: checkValidate sets money, the popup sets mBankCode, and both requests read them
 * later. mMemberId comes from the stored member and is sent with both requests.
 */
package com.solvitor.www.view.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.alipay.Fiap;
import com.solvitor.www.customview.ClearEditText;
import com.solvitor.www.customview.PopupWindowHelper;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.AddRecharge;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.entities.OrderInfo;
import com.solvitor.www.entities.RedictToBank;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.wechatpay.WXHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值金额的输入界面
 *
 */
public class RechargeInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same progress dialog is shown and hidden by the first request's callbacks and dismissed
     * again in onDestroy.
     */
    private DialogProgressBar progress;

    private ImageButton btn_back;

    private TextView text_title;

    private ClearEditText edit_money;

    private Button btn_next;
    private Context mContext;

    private MemberInfo mCurMemberInfo;
    /**
     * Stays null when no member is stored, and is then put into both requests' parameters as it
     * is.
     */
    private String mMemberId;

    /**
     * 充值金额
     */
    private float money;
    /**
     * 充值金额Str
     */
    private String moneyStr;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        progress = DialogProgressBar.showProgress(mContext);
        // The stored member may be absent, in which case mMemberId is left unset.
        mCurMemberInfo = StoreMember.getInstance().getMember(mContext);
        if (mCurMemberInfo != null) {
            mMemberId = mCurMemberInfo.getId();
        }
        initView();
    }

    public void initView() {
        text_title = (TextView) findViewById(R.id.text_manage_title);
        text_title.setText(getString(R.string.text_recharge));
        edit_money = (ClearEditText) findViewById(R.id.edit_money);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_next.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        // The button's look and clickability follow only whether the field is empty; the real
        // amount check happens in checkValidate when it is tapped.
        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any character enables the button, so "." makes it red, but checkValidate then
                // rejects it because Float.parseFloat fails.
                if (s.length() > 0) {
                    btn_next.setClickable(true);
                    btn_next.setTextColor(getResources().getColor(R.color.font_white));
                    btn_next.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                } else {
                    btn_next.setClickable(false);
                    btn_next.setTextColor(getResources().getColor(R.color.black));
                    btn_next.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The payment popup opens only after the amount passes validation.
                if (checkValidate()) {
                    showBankCategrayPopupWindow();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }

    }

    /**
     * Returns true only when the text parses and 0 < money <= 5000, and stores moneyStr and money
     * as side effects. Examples: "0" fails, "5000" passes, "5000.01" fails, "abc" fails at
     * parsing.
     */
    private boolean checkValidate() {
        boolean valid = false;
        moneyStr = edit_money.getText().toString();
        if (TextUtils.isEmpty(moneyStr)) {
            T.showShort(mContext, "充值金额不能为空!");
        } else {
            try {
                money = Float.parseFloat(moneyStr);
            } catch (Exception e) {
                T.showShort(mContext, "充值金额不正确!");
                // An early return on a parse failure leaves money holding whatever value it had
                // from the last successful parse.
                return valid;
            }
            if (money <= 0) {
                T.showShort(mContext, "充值金额大于0!");
            } else if (money > 5000) {
                T.showShort(mContext, "单次最多充值5000元!");
            } else {
                valid = true;
            }

        }
        return valid;

    }

    /**
     * Set by the popup choice and read twice: once as bankCode in the first request, and again
     * when the second response arrives, to pick the payment helper.
     */
    private String mBankCode;

    /**
     * The first popup button selects "ALIPAY" and the second selects "WXPAYM"; each choice starts
     * the two-request chain.
     */
    private void showBankCategrayPopupWindow() {
        PopupWindowHelper pwHelper = new PopupWindowHelper(this);

        pwHelper.setmOnBtnClickListener(new PopupWindowHelper.OnBtnClickListener() {
            @Override
            public void firstClick() {
                mBankCode = "ALIPAY";
                AddRechargeRequest();
            }

            @Override
            public void secondClick() {
                mBankCode = "WXPAYM";
                AddRechargeRequest();
            }
        });
        // The dialog is kept in a field so onDestroy can dismiss it if it is still open.
        mPayDialog = pwHelper.showPayDialog();
        mPayDialog.show();
    }

    private Dialog mPayDialog;

    private void AddRechargeRequest() {
        String url = "http://m.shop.example:8004/AppMember/AddRecharge";
        Map<String, String> params = new HashMap<String, String>();
        // The float is turned into text by concatenation, so an input of "12.50" is sent as
        // "12.5".
        params.put("ReChargeAmt", "" + money);
        params.put("bankCode", mBankCode);
        params.put("memberId", mMemberId);
        String queryString = OkHttpClientManager.getGetRequestQueryString(params);
        // The same parameters are appended as a query string and also passed as the POST body.
        url = url + "?" + queryString;
        L.e("AddRechargeRequest url :" + url + "  params:" + params);
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<AddRecharge>(this) {
            @Override

            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Only a NumberFormatException gets its own amount message here; every other error
                // is left to the base callback.
                if (e instanceof NumberFormatException) {
                    T.showShort(mContext, "充值金额不合法!");
                }
            }

            @Override

            public void onResponse(AddRecharge addRecharge) {
                L.e("AddRechargeRequest --- ");
                // A code of 1 means the record was created, and its data id is passed on as a
                // string together with the chosen channel; any other code shows the server's
                // message.
                if (addRecharge.getCode() == 1) {
                    int id = addRecharge.getData().getId();
                    redictToBankRequest("" + id, mBankCode);
                } else {
                    T.showShort(mContext, addRecharge.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
                // The progress dialog covers only this first request; the second request's
                // callback does not show it.
                super.onBefore(request);
                progress.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
            }
        });
    }

    /**
     * 还回textString 到支付界面，然后支付--充值功能即可实现
     *
     * @param mOrderId   充值返回的id
     * @param mBankType 回调银行接口
     */
    private void redictToBankRequest(String mOrderId, String mBankType) {
        String url = "http://m.shop.example:8004/AppMember/RedictToBank";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mOrderId);
        params.put("payBank", mBankType);
        params.put("memberId", mMemberId);
        // paySource is always sent as the constant "3".
        params.put("paySource", "3");
        String queryString = OkHttpClientManager.getGetRequestQueryString(params);
        url = url + "?" + queryString;
        L.e("redictToBank  url :" + url + " params value -----:" + params.toString());
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<RedictToBank>(this) {
            @Override

            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override

            public void onResponse(RedictToBank redictToBank) {
                L.e("redictToBankRequest onResponse :" + redictToBank);
                if (redictToBank.getCode() == 1) {
                    String payJson = redictToBank.getData();
                    // An empty payment payload counts as failure even when the code is 1, and the
                    // server message is shown.
                    if (TextUtils.isEmpty(payJson)) {
                        T.showShort(mContext, redictToBank.getMessage());
                    } else {
                        // For "ALIPAY" the payload string goes unchanged to Fiap.pay; for "WXPAYM"
                        // it is first parsed by Gson into an OrderInfo.
                        if (mBankCode.equals("ALIPAY")) {//从后台获取支付宝的 orderInfo 通过订单，请求支付宝接口
                            Fiap fiap = new Fiap(RechargeInputActivity.this);
                            fiap.pay(payJson);
                        } else if (mBankCode.equals("WXPAYM")) {

                            try {
                                L.e("redictToBankRequest orderInfoStr ::" + payJson);
                                OrderInfo orderInfo = new Gson().fromJson(payJson, OrderInfo.class);
                                L.e("redictToBankRequest orderInfo  ::" + orderInfo);
                                WXHelper.getInstance(RechargeInputActivity.this).sendPayReq(orderInfo);//微信的
                            } catch (Exception e) {
                                // A Gson parse failure or an exception from sendPayReq only shows
                                // a toast; the field is still cleared afterwards.
                                T.showShort(mContext, "数据解析错误!");
                            }
                        }
                        // Clearing the field fires the text watcher, which greys out btn_next
                        // again until a new amount is typed.
                        resetEditTextValue();
                        //只要点击银行，就要重置一下输入框的内容
                    }
                } else {
                    T.showShort(mContext, redictToBank.getMessage());
                }
            }
        });
    }

    private void resetEditTextValue() {
        edit_money.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayDialog != null) {
            mPayDialog.dismiss();
        }
        // progress was created in onCreate, so it is dismissed here unconditionally, with no null
        // check.
        progress.dismiss();
    }
}
