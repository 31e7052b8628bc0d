/*
 * Generic web page screen. The title and URL come from the Intent extras
 * "key_mine_to_mineWeb_title" and "key_mine_to_mineWeb_url", and JavaScript is turned on.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvitor.www.R;

/**
 * 网页：标题和地址由 Intent 传入
 */
public class MineWebActivity extends BaseStewardActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_manage_title.setText(getIntent().getStringExtra("key_mine_to_mineWeb_title"));
        WebView webView = (WebView) getViewById(R.id.id_webview_mine);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("key_mine_to_mineWeb_url"));
    }
}
