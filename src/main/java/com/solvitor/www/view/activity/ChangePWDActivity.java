/*
 * Lets a logged-in member change the login password. The click handler checks the three fields,
 * and only when they pass does it hand the old and new password to changePwd. changePwd posts them
 * with the stored member id and closes the screen on success. initView is called after
 * super.onCreate because it uses the inherited text_manage_title field and getViewById.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvitor.www.R;
import com.solvitor.www.entities.Common;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户安全：修改登录密码
 */
public class ChangePWDActivity extends BaseStewardActivity implements View.OnClickListener {

    /**
     * Bound once in initView; onClick reads all three again on every tap.
     */
    private EditText mEtOldPwd, mEtNewPwd, mEtNewPwdAgain;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        text_manage_title.setText(getString(R.string.mine_cartpackage_change_pwd));
        mEtOldPwd = (EditText) getViewById(R.id.id_et_old_pwd);
        mEtNewPwd = (EditText) getViewById(R.id.id_et_new_pwd);
        mEtNewPwdAgain = (EditText) getViewById(R.id.id_et_new_pwd_again);
        getViewById(R.id.id_btn_change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so spaces count as characters and pass the empty check.
        String oldPwd = mEtOldPwd.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        // Emptiness is checked before the match. The confirm field has no empty check of its own,
        // but an empty confirm with a non-empty new password fails the equality test below.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            T.showShort(mContext, "密码不能为空!");
        } else if (!newPwd.equals(mEtNewPwdAgain.getText().toString())) {
            T.showShort(mContext, "两次输入的新密码不一致!");
        } else {
            // Reached only when both fields are non-empty and the new password equals the confirm
            // field.
            changePwd(oldPwd, newPwd);
        }
    }

    /**
     * Builds a form body with memberId, oldPwd and newPwd and posts it asynchronously. The member
     * id is read from storage at call time, so a stored member must exist when this runs.
     */
    private void changePwd(String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberId", StoreMember.getInstance().getMember(mContext).getId());
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/ChangePwd", params, new MyResultCallback<Common>(this) {
            @Override
            public void onResponse(Common response) {
                L.e("changePwd -- " + response);
                // Code 1 is the only success value checked. Success closes the screen; any other
                // code keeps it open and shows the server's message, so the user can retry.
                if (response.getCode() == 1) {
                    T.showShort(mContext, getString(R.string.change_cart_pwd_success_prompt));
                    finish();
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }
}
