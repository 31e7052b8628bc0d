package com.solvitor.www.listener;

/**
 * Fragment 把点击交给宿主 Activity
 */
public interface IMainFragmentClickListener {
    void onMainFragmentClick(int viewId);
}
