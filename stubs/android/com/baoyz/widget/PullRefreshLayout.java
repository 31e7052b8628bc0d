/*
 * Unlike the library, which draws its own animated refresh indicator and eases the pulled child
 * back into place, this stub adds a plain ProgressBar at the top centre. It also resets the
 * child's offset at once on release or cancel.
 */
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for com.baoyz.widget.PullRefreshLayout (not served by any registry): wraps one child;
 * pulling down while the child is at its top calls OnRefreshListener.onRefresh;
 * setRefreshing shows or hides a progress indicator.
 */
public class PullRefreshLayout extends FrameLayout {

    private View mTarget;
    private ProgressBar mProgress;
    private OnRefreshListener mListener;
    private float mDownY;
    private int mTouchSlop;
    private int mRefreshDistance;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = getChildAt(0);
        mProgress = new ProgressBar(getContext());
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return ev.getY() - mDownY > mTouchSlop && !mTarget.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = Math.max(0, ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mTarget.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
                if (dy > mRefreshDistance) {
                    setRefreshing(true);
                    mListener.onRefresh();
                }
            case MotionEvent.ACTION_CANCEL:
                mTarget.setTranslationY(0);
                break;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
