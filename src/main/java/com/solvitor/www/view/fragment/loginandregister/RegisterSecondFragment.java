/*
 * Second step of registration or password reset: it sets the password. The submit path checks that
 * the password is non-empty and typed twice the same. It then posts the phone and password to
 * Register or ResetPassword, chosen by the "isRegister" argument. The phone comes from this
 * fragment's arguments under LoginActivity.KEY_MEMBER_PHONE, not from the static field the first
 * step writes, so whoever creates this fragment must put it there. Success shows a toast and pops
 * the back stack down to its first entry.
 */
package com.solvitor.www.view.fragment.loginandregister;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvitor.www.R;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.Common;
import com.solvitor.www.listener.IMainFragmentClickListener;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.fragment.cartpackage.BaseCartPackageFragment;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册/找回密码第二页：设置密码
 */
public class RegisterSecondFragment extends BaseCartPackageFragment {

    private EditText mEtPwd;
    private EditText mEtPwdAgain;
    private DialogProgressBar mProgress;
    private IMainFragmentClickListener mainFragmentClickListener;

    public void setMainFragmentClickListener(IMainFragmentClickListener mainFragmentClickListener) {
        this.mainFragmentClickListener = mainFragmentClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A single dialog reused by each submit's onBefore and onAfter.
        mProgress = DialogProgressBar.showProgress(mContext);
        mTvRightTxt.setText("登录");
        mTvRightTxt.setVisibility(View.VISIBLE);
        mTvRightTxt.setOnClickListener(this);
        mEtPwd = getViewById(R.id.id_et_register_pwd);
        mEtPwdAgain = getViewById(R.id.id_et_register_pwd_again);
        getViewById(R.id.id_btn_register_confirm).setOnClickListener(this);
        return myView;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_register_second;
    }

    @Override
    protected String setFragmentTitleTxt() {
        // As in the first step, a missing "isRegister" defaults to false, giving the reset title.
        return getArguments().getBoolean("isRegister") ? "注册" : "重置密码";
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled here; the header "登录" text goes to the host listener.
        if (v.getId() == R.id.id_btn_register_confirm) {
            submit();
        } else {
            mainFragmentClickListener.onMainFragmentClick(v.getId());
        }
    }

    private void submit() {
        String pwd = mEtPwd.getText().toString().trim();
        // Only the first field is tested for emptiness; an empty second field then fails the
        // equality check below instead.
        if (TextUtils.isEmpty(pwd)) {
            T.showShort(mContext, "密码不能为空");
            return;
        }
        // Both sides are trimmed before comparing, so "abc " and "abc" count as the same password.
        if (!pwd.equals(mEtPwdAgain.getText().toString().trim())) {
            T.showShort(mContext, "两次输入的密码不一致");
            return;
        }
        // Final because the anonymous callback reads it to pick the success message.
        final boolean isRegister = getArguments().getBoolean("isRegister");
        // For example, isRegister true gives ".../AppMember/Register" and false gives
        // ".../AppMember/ResetPassword".
        String url = "http://m.shop.example:8004/AppMember/" + (isRegister ? "Register" : "ResetPassword");
        Map<String, String> map = new HashMap<>();
        map.put("mobile", getArguments().getString(LoginActivity.KEY_MEMBER_PHONE));
        map.put("password", pwd);
        OkHttpClientManager.postAsyn(url, map, new MyResultCallback<Common>(mContext) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                mProgress.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mProgress.dismiss();
            }

            @Override
            public void onResponse(Common response) {
                if (response.getCode() == 1) {
                    T.showShort(mContext, isRegister ? "注册成功" : "密码重置成功");
                    // Flag 0 pops every entry above entry 0 but keeps entry 0 itself, returning to
                    // the state right after the first transaction. getBackStackEntryAt(0) requires
                    // the stack to hold at least one entry.
                    getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), 0);
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }
}
