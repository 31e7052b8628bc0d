/*
 * Shows a recharge amount received through the "money" intent extra and enables the pay button
 * only after a verification code has been typed. Views are found with getViewById and the title
 * with text_manage_title, both inherited from BaseStewardActivity.
 */
package com.solvitor.www.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitor.www.R;

/**
 * 充值确定界面
 *
 *
 */
public class RechargePayActivity extends BaseStewardActivity implements View.OnClickListener {

    private Intent intent;

    /**
     * 充值金额
     */
    private String money;
    /**
     * 充值金额
     */
    private TextView text_money;
    /**
     * 验证码输入框
     */
    private EditText edit_yzm;
    /**
     * 验证码按钮
     */
    private TextView text_get_yzm;
    /**
     * 充值按钮
     */
    private Button btn_pay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // When the "money" extra is missing this is null, and setText(null) shows an empty label.
        money = intent.getStringExtra("money");
        initView();
    }

    private void initView() {
        // text_manage_title is inherited and must already be set up by the base class's onCreate
        // before this runs.
        text_manage_title.setText(getString(R.string.text_recharge));

        text_money = (TextView) getViewById(R.id.text_money);
        text_money.setText(money);
        edit_yzm = (EditText) getViewById(R.id.edit_yzm);

        // The watcher reads btn_pay when it is called, and btn_pay is only assigned further down,
        // so the field must be set before the first text change reaches it.
        edit_yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text greys out btn_pay and makes it unclickable; any typed character makes
                // it red and clickable.
                if ((s == null)||s.length() <= 0) {
                    btn_pay.setTextColor(getResources().getColor(R.color.black));
                    btn_pay.setClickable(false);
                    btn_pay.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
                } else {
                    btn_pay.setTextColor(getResources().getColor(R.color.font_white));
                    btn_pay.setClickable(true);
                    btn_pay.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        text_get_yzm = (TextView) getViewById(R.id.text_get_yzm);
        btn_pay = (Button) getViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_pay:
                break;
        }
    }
}
