/*
 * Base activity that sets the subclass's layout and swaps fragments into a container view.
 */
package com.solvitor.www.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

/**
 * 装载 Fragment 的 Activity 基类
 */
public abstract class BaseFragmentActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * Replaces whatever fragment is in containerId; with addToBackStack true, Back restores the
     * previous one. commit runs asynchronously, and committing after the activity's state is saved
     * throws IllegalStateException.
     */
    public void switchFragment(int containerId, boolean addToBackStack, Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
