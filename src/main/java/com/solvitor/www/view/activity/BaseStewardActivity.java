/*
 * Base for screens with a title bar. onCreate sets the layout, keeps the activity as mContext,
 * finds the title view and wires the back button to finish. The layout must contain
 * text_manage_title and btn_back for this setup to succeed.
 */
package com.solvitor.www.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvitor.www.R;

/**
 * 带标题栏的 Activity 基类：标题 + 返回
 */
public abstract class BaseStewardActivity extends Activity {

    protected Context mContext;
    /**
     * Subclasses set their title on this after calling super.onCreate.
     */
    protected TextView text_manage_title;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mContext = this;
        text_manage_title = (TextView) findViewById(R.id.text_manage_title);
        getViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected View getViewById(int id) {
        return findViewById(id);
    }
}
