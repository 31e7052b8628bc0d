/*
 * First step of both registration and password recovery: it collects a phone number. The
 * "isRegister" argument picks the title, so the fragment must be created with arguments or
 * getArguments() is null. A "登录" text is shown in the header. The next button is checked with
 * Validate.isMobileNO, and a valid number is written to the static LoginActivity.MEMBER_PHONE
 * before the click id goes to the host listener.
 */
package com.solvitor.www.view.fragment.loginandregister;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvitor.www.R;
import com.solvitor.www.listener.IMainFragmentClickListener;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.validate.Validate;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.fragment.cartpackage.BaseCartPackageFragment;

/**
 * 注册/找回密码第一页：输入手机号
 */
public class RegisterFirstFragment extends BaseCartPackageFragment {

    private EditText mEtPhone;
    private IMainFragmentClickListener mainFragmentClickListener;

    public void setMainFragmentClickListener(IMainFragmentClickListener mainFragmentClickListener) {
        this.mainFragmentClickListener = mainFragmentClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mTvRightTxt.setText("登录");
        mTvRightTxt.setVisibility(View.VISIBLE);
        // The header text shares onClick with the next button; its id takes the non-validating
        // path straight to the listener.
        mTvRightTxt.setOnClickListener(this);
        mEtPhone = getViewById(R.id.id_et_register_phone);
        getViewById(R.id.id_btn_register_next).setOnClickListener(this);
        return myView;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_register_first;
    }

    @Override
    protected String setFragmentTitleTxt() {
        // getBoolean returns false for a missing key, so without "isRegister" the title falls back
        // to recovery.
        return getArguments().getBoolean("isRegister") ? "注册" : "找回密码";
    }

    @Override
    public void onClick(View v) {
        // Only the next button is validated. An invalid number returns early, so the host never
        // sees that click.
        if (v.getId() == R.id.id_btn_register_next) {
            String phone = mEtPhone.getText().toString().trim();
            if (!Validate.isMobileNO(phone)) {
                T.showShort(mContext, "请输入正确的手机号");
                return;
            }
            // Written before the listener call so the host can read the number while handling this
            // same click; being static, it is shared by every instance.
            LoginActivity.MEMBER_PHONE = phone;
        }
        mainFragmentClickListener.onMainFragmentClick(v.getId());
    }
}
