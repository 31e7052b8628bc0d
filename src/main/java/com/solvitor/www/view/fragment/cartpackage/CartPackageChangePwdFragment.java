/*
 * Lets the member change the card-package password using three inputs (old, new, repeat) and a
 * button. A text watcher on each input makes the button clickable and red only while all three are
 * non-empty, and grey otherwise. A click runs check(), which copies the three texts into fields
 * and validates them. Only then does changePwdRequest post them with the stored member id. A
 * response code of 1 shows a toast and pops this fragment off the back stack.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvitor.www.R;
import com.solvitor.www.customview.ClearEditText;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方卡包修改密码界面
 */
public class CartPackageChangePwdFragment extends BaseCartPackageFragment {

	/** 旧密码*/
	private ClearEditText mEtOldPwd;
	/** 新密码*/
	private ClearEditText mEtNewPwd;
	/** 新密码再次输入*/
	private ClearEditText mEtNewPwdAgain;
	/** 修改密码按钮*/
	private Button mBtnChangePwd;

	/**
	 * Read once in onCreateView; its id is sent as memberid in the request.
	 */
	private MemberInfo memberInfo;
	/**
	 * Set by check() just before changePwdRequest reads it, so the request sends the texts that
	 * were validated.
	 */
	private String mOldPwd;
	private String mNewPwd;
	private String mNewPwdAgain;
	/**
	 * Created once per view; onBefore shows it and onAfter dismisses it around the request.
	 */
	private DialogProgressBar progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Called first so myView is inflated and the header is set up before initView looks up
		// views.
		super.onCreateView(inflater, container, savedInstanceState);

		memberInfo = StoreMember.getInstance().getMember(mContext);
		progress = DialogProgressBar.showProgress(mContext);

		initView();

		return myView;
	}

	private void initView() {

		mEtOldPwd = (ClearEditText) myView.findViewById(R.id.id_et_cart_old_pwd);
		mEtNewPwd = (ClearEditText) myView.findViewById(R.id.id_et_cart_new_pwd);
		mEtNewPwdAgain = (ClearEditText) myView.findViewById(R.id.id_et_cart_new_pwd_again);
		mBtnChangePwd = (Button) myView.findViewById(R.id.id_btn_cart_pwd);

		// The clickable state only changes after the first text edit, so check() still runs its
		// own validation on every click.
		mBtnChangePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (check()) {
					changePwdRequest();
				}
			}
		});

		// Each of the three watchers applies the same rule: its own text and the other two fields
		// must all be non-empty. Typing in any field therefore re-evaluates the button state for
		// all three.
		mEtOldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// setBackground(Drawable) needs API 16, which this annotation marks.
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The outer branch tests the text that just changed, because this field's getText
				// may not be the value to rely on inside the callback.
				if (s!=null && s.length()>0) {
					if (mEtNewPwd.getText().length() > 0 && mEtNewPwdAgain.getText().length() > 0) {
						mBtnChangePwd.setClickable(true);
						mBtnChangePwd.setTextColor(getResources().getColor(R.color.font_white));
						mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));

					}else {
						mBtnChangePwd.setClickable(false);
						mBtnChangePwd.setTextColor(getResources().getColor(R.color.black));
						mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
					}
				}else {
					mBtnChangePwd.setClickable(false);
					mBtnChangePwd.setTextColor(getResources().getColor(R.color.black));
					mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEtNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s!=null && s.length()>0) {
					if (mEtOldPwd.getText().length() > 0 && mEtNewPwdAgain.getText().length() > 0) {
						mBtnChangePwd.setClickable(true);
						mBtnChangePwd.setTextColor(getResources().getColor(R.color.font_white));
						mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));

					}else {
						mBtnChangePwd.setClickable(false);
						mBtnChangePwd.setTextColor(getResources().getColor(R.color.black));
						mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
					}
				}else {
					mBtnChangePwd.setClickable(false);
					mBtnChangePwd.setTextColor(getResources().getColor(R.color.black));
					mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEtNewPwdAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s!=null && s.length()>0) {
					if (mEtOldPwd.getText().length() > 0 && mEtNewPwd.getText().length() > 0) {
						mBtnChangePwd.setClickable(true);
						mBtnChangePwd.setTextColor(getResources().getColor(R.color.font_white));
						mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_red_bg));

					}else {
						mBtnChangePwd.setClickable(false);
						mBtnChangePwd.setTextColor(getResources().getColor(R.color.black));
						mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
					}
				}else {
					mBtnChangePwd.setClickable(false);
					mBtnChangePwd.setTextColor(getResources().getColor(R.color.black));
					mBtnChangePwd.setBackground(getResources().getDrawable(R.drawable.corners_btn_unenbale_bg));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns false. For
	 * example, old "123456", new "654321" and repeat "65432" pass the first four checks, then fail
	 * on the repeat's length of 5.
	 */
	private boolean check() {

		boolean valid = false;

		mOldPwd = mEtOldPwd.getText().toString();
		mNewPwd = mEtNewPwd.getText().toString();
		mNewPwdAgain = mEtNewPwdAgain.getText().toString();

		if (TextUtils.isEmpty(mOldPwd)) {
			T.showShort(mContext, "旧密码不能为空!");
		}else if (mOldPwd.length() != 6) {
			T.showShort(mContext, "旧密码长度为6位！");
		}else if (TextUtils.isEmpty(mNewPwd)) {
			T.showShort(mContext, "新密码不能为空!");
		}else if (mNewPwd.length() != 6) {
			T.showShort(mContext, "新密码长度为6位！");
		}else if (TextUtils.isEmpty(mNewPwdAgain)) {
			T.showShort(mContext, "再次输入新密码不能为空!");
		}else if (mNewPwdAgain.length() != 6) {
			T.showShort(mContext, "再次输入新密码长度为6位！");
		}else if (!mNewPwdAgain.equals(mNewPwd)) {
			T.showShort(mContext, "再次输入密码与新密码不一致!");
		}else {
			valid = true;
		}

		return valid;
	}

	private void changePwdRequest() {

		// The repeated new password is not sent; check() has already ensured it equals mNewPwd.
		String url = "http://api.example:8004/AppMember/ChangeThirdPwd";
		Map<String, String> params = new HashMap<>();
		params.put("memberid", memberInfo.getId());
		params.put("oldpwd", mOldPwd);
		params.put("newpwd", mNewPwd);

		L.e("cartpackage changePwdRequest url="+url);

		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mContext) {
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(Common common) {
				L.e("cartpackage changePwdRequest --- "+common);
				// Only code 1 counts as success; any other code shows the server's message and
				// leaves the fields as they were.
				if (common.getCode() == 1) {
					T.showShort(mContext, mContext.getString(R.string.change_cart_pwd_success_prompt));
					((Activity) mContext).getFragmentManager().popBackStack();
				}else {
					T.showShort(mContext, common.getMessage());
				}
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				progress.show();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				progress.dismiss();
			}
		});
	}

	@Override
	protected int getFragmentLayoutId() {

		return R.layout.fragment_cartpackage_change_pwd;
	}

	@Override
	protected String setFragmentTitleTxt() {

		// Uses mContext, which onCreate set before onCreateView calls this.
		return mContext.getString(R.string.mine_cartpackage_change_pwd);
	}
}
