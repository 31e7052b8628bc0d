/*
 * Binds or unbinds a member card, depending on whether the stored member's card is active. Bound
 * members see only the button and post an unbind with just their id. Others enter a card number
 * and password, which are posted to the bind endpoint. On success it broadcasts
 * receiver_key_refresh_member_balance and closes; otherwise it shows the server message.
 */
package com.solvitor.www.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvitor.www.R;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员卡绑定、解绑
 */
public class BoundCardActivity extends BaseStewardActivity implements View.OnClickListener {

    private EditText mEtCardNo, mEtCardPwd;
    private MemberInfo mMember;
    /**
     * Fixed once in onCreate and never recomputed, since the screen finishes after a successful
     * request.
     */
    private boolean isBound;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bound_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMember = StoreMember.getInstance().getMember(this);
        // Only the exact string "1" counts as bound; null or any other value means unbound,
        // because equals is called on the constant.
        isBound = "1".equals(mMember.getIsCardActive());
        initView();
    }

    private void initView() {
        String title = getString(isBound ? R.string.text_unbinding_member_card : R.string.text_binding_member_card);
        text_manage_title.setText(title);
        mEtCardNo = (EditText) getViewById(R.id.id_et_card_number);
        mEtCardPwd = (EditText) getViewById(R.id.id_et_card_pwd);
        Button btnBound = (Button) getViewById(R.id.id_btn_bound_card);
        btnBound.setText(title);
        btnBound.setOnClickListener(this);
        if (isBound) {
            // Hiding the inputs leaves only the button, since unbinding sends just the member id.
            mEtCardNo.setVisibility(View.GONE);
            mEtCardPwd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", mMember.getId());
        // Unbind is the default request; the branch below switches to bind and adds the card
        // fields.
        String url = "http://m.shop.example:8004/AppMember/UnBindCard";
        if (!isBound) {
            // The card number is trimmed, but the password is sent as typed, so spaces in it are
            // kept.
            String cardNo = mEtCardNo.getText().toString().trim();
            String cardPwd = mEtCardPwd.getText().toString();
            // This check runs before any request is built, so empty input never reaches the server
            // and no callback is created.
            if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardPwd)) {
                T.showShort(mContext, "卡号和密码不能为空!");
                return;
            }
            params.put("cardNo", cardNo);
            params.put("cardPwd", cardPwd);
            url = "http://m.shop.example:8004/AppMember/BindCard";
        }
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(this) {
            @Override
            public void onResponse(Common response) {
                L.e("boundCard -- " + response);
                if (response.getCode() == 1) {
                    // Other screens listening for this action can refresh the member balance after
                    // the card change.
                    sendBroadcast(new Intent("receiver_key_refresh_member_balance"));
                    finish();
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }
}
