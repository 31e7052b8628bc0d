/*
 * Shows the cached shop domain list read-only, with no network request. It reads the list that
 * ChooseAddressActivity saved under "alldomain_store" and hands it to DomainAdapter. No item click
 * is set, so rows cannot be chosen here.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.DomainAdapter;
import com.solvitor.www.util.store.StoreDomain;

/**
 * 区域(商城)地址
 */
public class DomainAddressActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_domain_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.text_manage_title)).setText(R.string.text_domain_address);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.id_listview_domain)).setAdapter(
                new DomainAdapter(this, StoreDomain.getInstance().getDomainList(this, "alldomain_store")));
    }
}
