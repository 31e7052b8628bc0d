/*
 * Member card hub that starts with IntegralFragment in fmContainer and registers itself as that
 * fragment's click listener. It then routes each view id the fragment reports. Some ids open other
 * activities, some swap a sub-page fragment into the same container, one closes the screen, and
 * one offers the service phone number. switchFragment comes from BaseFragmentActivity; its boolean
 * is false for the first fragment and true for each sub-page.
 */
package com.solvitor.www.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solvitor.www.R;
import com.solvitor.www.customview.dialog.DialogNoTitle;
import com.solvitor.www.listener.IMainFragmentClickListener;
import com.solvitor.www.view.fragment.cartpackage.CartPackageChangePwdFragment;
import com.solvitor.www.view.fragment.cartpackage.CartPayRecordFragment;
import com.solvitor.www.view.fragment.cartpackage.IntegralDetailFragment;
import com.solvitor.www.view.fragment.cartpackage.IntegralFragment;
import com.solvitor.www.view.fragment.cartpackage.WithdrawalFragment;

/**
 * 会员卡
 */
public class IntegralActivity extends BaseFragmentActivity implements IMainFragmentClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntegralFragment integralFragment = new IntegralFragment();
        // Set before the fragment is shown, so its clicks reach onMainFragmentClick.
        integralFragment.setMainFragmentClickListener(this);
        switchFragment(R.id.fmContainer, false, integralFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    public void onMainFragmentClick(int viewId) {
        // Ids not listed fall through with no effect.
        switch (viewId) {
            case R.id.id_image_cartpackage_back:
                finish();
                break;
            case R.id.id_btn_cartpackage_setting_login:
                startActivity(new Intent(this, MemberInfoActivity.class));
                break;
            case R.id.id_layout_cartpackage_integral_recharge:
                startActivity(new Intent(this, RechargeInputActivity.class));
                break;
            case R.id.id_layout_cartpackage_integral_withdrawal:
                // Each tap creates a new sub-page instance. None of the sub-pages is given this
                // activity as a click listener here.
                switchFragment(R.id.fmContainer, true, new WithdrawalFragment());
                break;
            case R.id.id_layout_cartpackage_integral_orders:
                switchFragment(R.id.fmContainer, true, new CartPayRecordFragment());
                break;
            case R.id.id_layout_cartpackage_integral_detail:
                switchFragment(R.id.fmContainer, true, new IntegralDetailFragment());
                break;
            case R.id.id_layout_cartpackage_integral_change_pwd:
                switchFragment(R.id.fmContainer, true, new CartPackageChangePwdFragment());
                break;
            case R.id.id_layout_cartpackage_integral_lose:
                showServicePhoneDialog();
                break;
            case R.id.id_layout_cartpackage_integral_domain_address:
                startActivity(new Intent(this, DomainAddressActivity.class));
                break;
        }
    }

    /**
     * The number comes from a string resource. Confirming starts ACTION_CALL, which on Android
     * needs the CALL_PHONE permission, then dismisses the dialog.
     */
    private void showServicePhoneDialog() {
        final String phoneNum = getString(R.string.text_phone_number);
        final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(this, phoneNum, false, getString(R.string.text_call));
        dialogNoTitle.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "tel:" scheme turns the number into a call URI.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
                dialogNoTitle.dismiss();
            }
        });
        dialogNoTitle.show();
    }
}
