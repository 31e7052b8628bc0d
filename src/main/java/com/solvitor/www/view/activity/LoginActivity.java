/*
 * Hosts the login page and a two-step register or password-recovery flow in one container,
 * swapping fragments as they report clicks through onMainFragmentClick. The first register page
 * records whether the user is registering or recovering a password in isRegister, and both
 * register pages receive that choice as the "isRegister" argument. The second page also gets the
 * static MEMBER_PHONE under KEY_MEMBER_PHONE. Back goes back one page, and the activity finishes
 * when one entry is left.
 */
package com.solvitor.www.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvitor.www.R;
import com.solvitor.www.listener.IMainFragmentClickListener;
import com.solvitor.www.view.fragment.loginandregister.LoginFragment;
import com.solvitor.www.view.fragment.loginandregister.RegisterFirstFragment;
import com.solvitor.www.view.fragment.loginandregister.RegisterSecondFragment;

/**
 * Desc:    登录的界面
 */
public class LoginActivity extends BaseFragmentActivity implements
        IMainFragmentClickListener {

    /**
     * Each fragment is created on first use and reused afterwards, each with this activity as its
     * click listener.
     */
    private LoginFragment mMainFragment;
    private RegisterFirstFragment mRegisterFragment;//注册第一页
    private RegisterSecondFragment mRegisterSecondFragment;//注册第二页
    //是否是注册之意 ture注册 false表示找回密码
    private boolean isRegister = true;
    /**
     * Static and read at the moment "next" is clicked, so it must hold the phone number by then.
     */
    public static String MEMBER_PHONE = "";
    public static final String KEY_MEMBER_PHONE = "key_member_phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mMainFragment == null) {
            mMainFragment = new LoginFragment();
            mMainFragment.setMainFragmentClickListener(LoginActivity.this);
        }
        switchFragment(R.id.fmContainer, true, mMainFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }


    @Override
    public void onMainFragmentClick(int viewId) {

        Bundle data = new Bundle();

        switch (viewId) {

            case R.id.id_tv_common_top_right_txt:

                // Restarts this activity and finishes the current one, which returns the user to a
                // fresh login page.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();

                break;

            case R.id.id_tv_fast_register://快速注册

                // One fragment serves both register and password recovery; the new argument bundle
                // tells it which mode it is in.
                if (mRegisterFragment == null) {
                    mRegisterFragment = new RegisterFirstFragment();
                    mRegisterFragment.setMainFragmentClickListener(this);
                }

                isRegister = true;
                data.putBoolean("isRegister", true);
                mRegisterFragment.setArguments(data);
                switchFragment(R.id.fmContainer, true, mRegisterFragment);

                break;
            case R.id.id_tv_forget_pwd://忘记密码

                if (mRegisterFragment == null) {
                    mRegisterFragment = new RegisterFirstFragment();
                    mRegisterFragment.setMainFragmentClickListener(this);
                }

                // Recorded so that the later "next" step passes the same mode to the second page.
                isRegister = false;
                data.putBoolean("isRegister", false);
                mRegisterFragment.setArguments(data);
                switchFragment(R.id.fmContainer, true, mRegisterFragment);

                break;

            case R.id.id_btn_register_next://下一步

                if (mRegisterSecondFragment == null) {
                    mRegisterSecondFragment = new RegisterSecondFragment();
                    mRegisterSecondFragment.setMainFragmentClickListener(this);
                }

                data.putString(KEY_MEMBER_PHONE, MEMBER_PHONE);
                // Uses the mode chosen on the first page, with true as the default.
                data.putBoolean("isRegister", isRegister);

                mRegisterSecondFragment.setArguments(data);
                switchFragment(R.id.fmContainer, true, mRegisterSecondFragment);


                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The super call still runs for every key. For back it tracks the key, so that the key-up
        // reaches onBackPressed, which goes back a page.
        boolean consume = super.onKeyDown(keyCode, event);


        // Back with exactly one back-stack entry finishes the activity and consumes the key. Every
        // other case returns what the super call returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && getFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            consume = true;
        }
        return consume;
    }

    @Override
    public void onBackPressed() {
        // 有上一页时回到上一页
        if (!getFragmentManager().popBackStackImmediate()) {
            // With nothing left to pop, the default back behaviour runs.
            super.onBackPressed();
        }
    }

}
