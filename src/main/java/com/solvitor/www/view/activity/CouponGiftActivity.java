/*
 * Hosts the coupon and gift card screen: a fixed title, a back button that finishes, and a
 * CouponFragment added into fmContainer.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.view.fragment.coupon.CouponFragment;

/**
 * 优惠券和礼品卡
 */
public class CouponGiftActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_gift);
        ((TextView) findViewById(R.id.text_manage_title)).setText("优惠券和礼品卡");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the earlier CouponFragment. Adding only on a
        // fresh start keeps two copies from stacking.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fmContainer, new CouponFragment()).commit();
        }
    }
}
