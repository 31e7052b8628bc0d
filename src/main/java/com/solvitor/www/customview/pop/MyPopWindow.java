/*
 * Dropdown popup inflated from pop_more with a share entry: tapping it dismisses the popup and
 * then calls the registered share listener.
 */
package com.solvitor.www.customview.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvitor.www.R;

/**
 * 商品详情的“更多”弹窗：分享
 */
public class MyPopWindow extends PopupWindow {

    private IShareListener mShareListener;

    public MyPopWindow(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and back dismiss the popup on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getContentView().findViewById(R.id.id_tv_pop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // setiShareListener must have been called before the share entry is tapped.
                mShareListener.onShareGoodsListener();
            }
        });
    }

    public void setiShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    public void showPopupWindow(View anchor) {
        // Shows below the anchor with the left edges aligned.
        showAsDropDown(anchor);
    }

    public interface IShareListener {
        void onShareGoodsListener();
    }
}
