/*
 * Titled screen showing the app name followed by the version name. The base class's onCreate sets
 * the layout and back button, so the title view exists before it is set here.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.util.app.AppUtils;

/**
 * 关于：应用名、版本、客服电话
 */
public class AboutActivity extends BaseStewardActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_manage_title.setText("关于我们");
        ((TextView) getViewById(R.id.id_tv_about_version)).setText(getString(R.string.app_name) + " " + AppUtils.getVersionName(this));
    }
}
