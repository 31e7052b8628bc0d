/*
 * Collects a card number, a password and an amount, then posts a balance-transfer request for the
 * stored member. Three text watchers make the submit button clickable and red only while all three
 * fields are non-empty. A click runs checkValidate, which copies the field text into mNum, mPwd
 * and mMoney and rejects bad lengths or amounts. Only then does OpBalancetranserAmt send those
 * copied values. A response with code 1 shows a toast, broadcasts a balance-refresh intent and
 * pops the back stack; any other code shows the server's message.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvitor.www.R;
import com.solvitor.www.customview.ClearEditText;
import com.solvitor.www.entities.Common;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalFragment extends BaseCartPackageFragment {
    // 转出卡号
    private ClearEditText mCetNum;
    // 密码
    private ClearEditText mCetPwd;
    // 转出金额
    private ClearEditText mCetMoney;
    // 转账按钮
    private Button mBtnWithDraw;

    // 入参信息
    // 转出卡号
    private String mNum;
    // 密码
    private String mPwd;
    // 转出金额
    private String mMoney;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView looks up its widgets inside myView, so it has to run after the base-class call.
        initView();
        return myView;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_cartpackage_withdrawal;
    }

    @Override
    protected String setFragmentTitleTxt() {

        return getString(R.string.mine_cartpackage_withdrawal);
    }
    private void initView() {
        mCetNum = (ClearEditText) myView.findViewById(R.id.id_et_mine_cartpackage_withdrawal_cartnum);
        mCetPwd = (ClearEditText) myView.findViewById(R.id.id_et_mine_cartpackage_withdrawal_pwd);
        mCetMoney = (ClearEditText) myView.findViewById(R.id.id_et_mine_cartpackage_withdrawal_money);
        mBtnWithDraw = (Button) myView.findViewById(R.id.id_btn_mine_cartpackage_withdrawal);
        // The fragment handles the click itself in onClick; the watchers below only change the
        // button's clickability and look.
        mBtnWithDraw.setOnClickListener(this);
        //设置文本决定按钮颜色变化
        mCetNum.addTextChangedListener(new TextWatcher() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is this field's text after the edit, and the other two fields are read
                // directly. For example, typing the first card digit while the password and amount
                // are already filled turns the button red and clickable. Clearing any one field
                // switches it back to the disabled background.
                if (s.length()>0&&mCetPwd.getText().length()>0&&mCetMoney.getText().length()>0) {
                    mBtnWithDraw.setClickable(true);
                    mBtnWithDraw.setTextColor(getResources().getColor(R.color.font_white));
                    mBtnWithDraw.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                }else {
                    mBtnWithDraw.setClickable(false);
                    mBtnWithDraw.setTextColor(getResources().getColor(R.color.black));
                    mBtnWithDraw.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCetPwd.addTextChangedListener(new TextWatcher() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the card-number watcher, with the password field supplying s.
                if (s.length()>0&&mCetNum.getText().length()>0&&mCetMoney.getText().length()>0) {
                    mBtnWithDraw.setClickable(true);
                    mBtnWithDraw.setTextColor(getResources().getColor(R.color.font_white));
                    mBtnWithDraw.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                }else {
                    mBtnWithDraw.setClickable(false);
                    mBtnWithDraw.setTextColor(getResources().getColor(R.color.black));
                    mBtnWithDraw.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCetMoney.addTextChangedListener(new TextWatcher() {

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule again, with the amount field supplying s.
                if (s.length()>0&&mCetPwd.getText().length()>0&&mCetNum.getText().length()>0) {
                    mBtnWithDraw.setClickable(true);
                    mBtnWithDraw.setTextColor(getResources().getColor(R.color.font_white));
                    mBtnWithDraw.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                }else {
                    mBtnWithDraw.setClickable(false);
                    mBtnWithDraw.setTextColor(getResources().getColor(R.color.black));
                    mBtnWithDraw.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_mine_cartpackage_withdrawal:
                T.showShort(mContext, "onclick");
                // The request is sent only when every field passes. checkValidate also fills mNum,
                // mPwd and mMoney, which OpBalancetranserAmt reads, so it must run first.
                if (checkValidate()) {
                    OpBalancetranserAmt();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证EditText参数是否通过
     * @return YES or NO
     */
    private boolean checkValidate(){
        mNum = mCetNum.getText().toString();
        mPwd = mCetPwd.getText().toString();
        mMoney = mCetMoney.getText().toString();
        // The checks run in order and stop at the first failure, so at most one toast appears. For
        // the card number and password only the length is checked. A 16-character card number is
        // rejected and the field cleared; a wrong-length password is rejected but kept.
        if (mNum.length()!=19) {
            T.showShort(mContext, "卡号长度19位!");
            mCetNum.setText("");
            return false;
        } else if(mPwd.length() != 6) {
            T.showShort(mContext, "密码应为6位数字!");
            return false;
        } else if (!mMoney.matches("\\d+\\.?\\d*|\\.\\d+") || Float.parseFloat(mMoney) <= 0) {
            T.showShort(mContext, "转账金额必须大于0!");
            mCetMoney.setText("");
            return false;
        }
        return true;
    }
    /**
     * 转账
     */
    private void OpBalancetranserAmt() {
        String url = "http://m.shop.example:8004/AppMember/OpBalancetranserAmt";
        Map<String, String> params = new HashMap<>();
        // memberId comes from the stored member record; the other three values are the strings
        // saved by checkValidate, as typed.
        params.put("memberId", StoreMember.getInstance().getMember(mContext).getId());
        params.put("cardNoFrom", mNum);
        params.put("cardNoFromPass", mPwd);
        params.put("amt", mMoney);
        L.e("OpBalancetranserAmt url " + url);
        // postAsyn returns at once; the callbacks below run later, with MyResultCallback built on
        // mContext.
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mContext) {
            @Override
            public void onError(Request request, Exception e) {
                // Error handling is left entirely to MyResultCallback.
                super.onError(request, e);
            }
            @Override
            public void onResponse(Common common) {
                L.e("OpBalancetranserAmt onResponse " + common);
                // Code 1 is the only success case. Any other code shows the server's message text
                // and leaves the screen open.
                if (common.getCode()==1) {
                    // The cast to Activity requires mContext to be an Activity, otherwise it
                    // throws ClassCastException.
                    T.showShort(mContext, "转账成功!");
                    //用户界面通知
                    mContext.sendBroadcast(new Intent("receiver_key_refresh_member_balance"));
                    ((Activity)mContext).getFragmentManager().popBackStack();
                } else {
                    T.showShort(mContext, common.getMessage());
                }
            }
        });
    }
}
