/*
 * Shows the stored member's account, name, mobile and card number, and handles logout. Logout
 * clears the stored member and sets the cart badge count under "key_main_cart_badge" to 0. It then
 * broadcasts the badge update and returns to MainActivity.
 */
package com.solvitor.www.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreMember;

/**
 * 会员信息，退出登录
 */
public class MemberInfoActivity extends BaseStewardActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_manage_title.setText("会员信息");
        initView();
    }

    private void initView() {
        // Read once at creation. Every field below is read from it, so a stored member must exist.
        MemberInfo member = StoreMember.getInstance().getMember(this);
        ((TextView) getViewById(R.id.id_tv_member_info_account)).setText("账号：" + member.getLoginAccount());
        ((TextView) getViewById(R.id.id_tv_member_info_name)).setText("姓名：" + member.getName());
        ((TextView) getViewById(R.id.id_tv_member_info_mobile)).setText("手机：" + member.getMobile());
        ((TextView) getViewById(R.id.id_tv_member_info_card)).setText("会员卡：" + member.getMemberCard());
        getViewById(R.id.id_btn_member_info_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving null is how this code signs out; ShoppingCartFragment treats a null
                // member as logged out.
                StoreMember.getInstance().saveMember(mContext, null);
                // Reset before the broadcast, so receivers that read the key see 0.
                SPUtils.put(mContext, "key_main_cart_badge", 0);
                sendBroadcast(new Intent("receiver_key_update_cart_badge_count"));
                // 回到首页各 tab，不留只给会员看的页面
                startActivity(new Intent(mContext, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });
    }
}
