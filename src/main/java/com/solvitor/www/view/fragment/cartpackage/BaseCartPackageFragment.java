/*
 * Builds the shared frame for the card-package screens. onCreate keeps the host activity as
 * mContext. onCreateView inflates the subclass's layout from getFragmentLayoutId and sets up the
 * common header: the back image pops the fragment back stack, the title comes from
 * setFragmentTitleTxt, and the right-side text is hidden. Subclasses call super.onCreateView first
 * so that myView exists before they look up their own views.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvitor.www.R;

public abstract class BaseCartPackageFragment extends Fragment implements View.OnClickListener {

	/** fragment 的布局文件*/
	protected View myView;
	/** 标题头部 */
	protected TextView mTitleTV;
	/** 返回 */
	protected ImageView mImageBack;
	protected TextView mTvRightTxt;
	/** 用于加在Fragment 的 Activity */
	protected Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Set here because onCreate runs before onCreateView, so the title text and the back
		// handler can use it; the back handler casts it to Activity.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		myView = inflater.inflate(getFragmentLayoutId(), container, false);
		initTitle(myView);
		return myView;
	}

	/** 初始化公共部分：标题头部+返回事件*/
	private void initTitle(View view) {

		mImageBack = (ImageView) view.findViewById(R.id.id_image_common_back);
		if (mImageBack != null) {
			mImageBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) mContext).getFragmentManager().popBackStack();
				}
			});
		}

		mTitleTV = (TextView) view.findViewById(R.id.id_tv_common_top_title);
		if (mTitleTV != null) {
			mTitleTV.setText(setFragmentTitleTxt());
		}

		mTvRightTxt = (TextView) view.findViewById(R.id.id_tv_common_top_right_txt);
		// This lookup has no null check, so every subclass layout must contain this view.
		mTvRightTxt.setVisibility(View.GONE);
	}

	/** 设置标题头部的文字*/
	protected abstract String setFragmentTitleTxt();

	@Override
	public void onClick(View v) {


	}


	/** 获得每个页面的布局*/
	protected abstract int getFragmentLayoutId();


	/** 获得控件根据Id*/
	protected <VT extends View> VT getViewById(@IdRes int id) {

		// VT is inferred from the caller's assignment target, so a view of a different type fails
		// with ClassCastException at the caller.
		return (VT) myView.findViewById(id);
	}
}
