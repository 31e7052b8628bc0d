/*
 * Startup screen that picks a shop domain. The domain list is fetched from the server, cached
 * under "alldomain_store" for other screens, and shown. Tapping a row saves its id under
 * "sp_domain_id" and opens MainActivity. When the launch action is ACTION_MAIN and an id is
 * already saved, it forwards straight to MainActivity, although the list request has already been
 * sent by then.
 */
package com.solvitor.www.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.DomainAdapter;
import com.solvitor.www.entities.AllDomain;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：选择区域(商城)，已选过则直接进入主页
 */
public class ChooseAddressActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter always sees the same object.
     */
    private List<AllDomain.DataEntity> mDomainList = new ArrayList<>();
    private DomainAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_domain_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getAllDomain();
        // Only an ACTION_MAIN launch skips the choice; any other action, or none, shows the list
        // even if an id is saved. A saved id of 0 counts as not chosen, since 0 is the default
        // read here.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && (Integer) SPUtils.get(this, "sp_domain_id", 0) != 0) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.text_manage_title)).setText(R.string.text_choose_domain);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.id_listview_domain);
        mAdapter = new DomainAdapter(this, mDomainList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the id that BaseFragment later reads as the current domain.
                SPUtils.put(ChooseAddressActivity.this, "sp_domain_id", mDomainList.get(position).getId());
                startActivity(new Intent(ChooseAddressActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void getAllDomain() {
        OkHttpClientManager.getAsyn("http://m.shop.example:8004/AppDomain/GetAllDomain", new MyResultCallback<AllDomain>(this) {
            @Override
            public void onResponse(AllDomain response) {
                if (response.getCode() == 1) {
                    // The cache is written before the list is shown, so DomainAddressActivity and
                    // BaseFragment read the same list later. A code other than 1 leaves the list
                    // empty and shows no message.
                    StoreDomain.getInstance().saveDomainList(ChooseAddressActivity.this, "alldomain_store", response.getData());
                    mDomainList.clear();
                    mDomainList.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
