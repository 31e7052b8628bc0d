/*
 * Base activity whose onCreate inflates the layout returned by getLayoutId. Subclasses must call
 * super.onCreate before looking up views.
 */
package com.solvitor.www.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity 基类：加载布局
 */
public abstract class BaseActivity extends Activity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
