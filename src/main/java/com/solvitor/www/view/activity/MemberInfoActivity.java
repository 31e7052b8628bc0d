package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.MemberInfo;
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
        MemberInfo member = StoreMember.getInstance().getMember(this);
        ((TextView) getViewById(R.id.id_tv_member_info_account)).setText("账号：" + member.getLoginAccount());
        ((TextView) getViewById(R.id.id_tv_member_info_name)).setText("姓名：" + member.getName());
        ((TextView) getViewById(R.id.id_tv_member_info_mobile)).setText("手机：" + member.getMobile());
        ((TextView) getViewById(R.id.id_tv_member_info_card)).setText("会员卡：" + member.getMemberCard());
        getViewById(R.id.id_btn_member_info_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreMember.getInstance().saveMember(mContext, null);
                finish();
            }
        });
    }
}
