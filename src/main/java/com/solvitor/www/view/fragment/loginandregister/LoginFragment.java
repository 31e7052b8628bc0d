/*
 * Login screen built on BaseCartPackageFragment, which supplies myView, mContext, mImageBack and
 * getViewById. The back icon closes the activity, and the login button runs a local check and then
 * an asynchronous POST. Every other registered click, such as fast register or forgot password, is
 * handed to mainFragmentClickListener by view id. A successful reply stores the member, sends two
 * broadcasts and finishes the activity.
 */
package com.solvitor.www.view.fragment.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solvitor.www.R;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.AccountInfo;
import com.solvitor.www.listener.IMainFragmentClickListener;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.fragment.cartpackage.BaseCartPackageFragment;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginFragment extends BaseCartPackageFragment {

    private EditText mEtAccount;
    private EditText mEtPwd;
    private DialogProgressBar mProgress;
    /**
     * Must be set before the user taps register or forgot password, because onClick's default
     * branch calls it without a null check.
     */
    private IMainFragmentClickListener mainFragmentClickListener;

    public void setMainFragmentClickListener(IMainFragmentClickListener mainFragmentClickListener) {
        this.mainFragmentClickListener = mainFragmentClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return myView;
    }

    private void initView() {
        // One dialog per view creation, shown by each request's onBefore and dismissed by its
        // onAfter.
        mProgress = DialogProgressBar.showProgress(mContext);
        mImageBack.setOnClickListener(this);
        mEtAccount = getViewById(R.id.id_et_login_account);
        mEtPwd = getViewById(R.id.id_et_login_pwd);
        getViewById(R.id.id_btn_login).setOnClickListener(this);
        getViewById(R.id.id_tv_fast_register).setOnClickListener(this);
        getViewById(R.id.id_tv_forget_pwd).setOnClickListener(this);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected String setFragmentTitleTxt() {
        return "登录";
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity and login stays inside this fragment. Any other registered
        // view id goes to the host listener, which decides what to show next.
        switch (v.getId()) {
            case R.id.id_image_common_back:
                getActivity().finish();
                break;
            case R.id.id_btn_login:
                login();
                break;
            default:
                mainFragmentClickListener.onMainFragmentClick(v.getId());
                break;
        }
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty and is rejected
        // before any request is sent.
        String account = mEtAccount.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            T.showShort(mContext, "账号和密码不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("loginAccount", account);
        map.put("password", pwd);
        // The map is sent as form fields; the progress dialog is tied to the request through the
        // onBefore and onAfter overrides below.
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/Login", map, new MyResultCallback<AccountInfo>(mContext) {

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
            public void onResponse(AccountInfo response) {
                // Code 1 means success. Any other code shows the server's message and leaves the
                // screen open for another try.
                if (response.getCode() == 1) {
                    // Saving before the broadcasts means any receiver that reads the stored member
                    // in response to these intents sees the new login.
                    StoreMember.getInstance().saveMember(mContext, response.getData());
                    mContext.sendBroadcast(new Intent("receiver_key_update_collection"));
                    mContext.sendBroadcast(new Intent("receiver_key_refresh_member_balance"));
                    getActivity().finish();
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }
}
