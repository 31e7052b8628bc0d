/*
 * Lists the member's delivery addresses from a GET request and refetches them whenever a
 * receiver_key_update_all_address broadcast arrives. Tapping a row opens NewAddressActivity with
 * that address as the key_address extra; the add button opens it with no extra. The adapter wraps
 * mAddressList directly, so each successful response replaces the list's contents in place and
 * then notifies the adapter.
 */
package com.solvitor.www.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.ReceiveAddressAdapter;
import com.solvitor.www.entities.MemberAddress;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理
 */
public class AddressActivity extends BaseStewardActivity {

    /**
     * Shared with the adapter. It is only cleared and refilled, never reassigned; a new list
     * object would leave the adapter showing the old one.
     */
    private List<MemberAddress.DataEntity> mAddressList = new ArrayList<MemberAddress.DataEntity>();
    private ReceiveAddressAdapter mAdapter;
    /**
     * Any matching broadcast triggers a full refetch rather than applying a single change.
     */
    private BroadcastReceiver updateAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getAddressList();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Registered in onCreate and removed in onDestroy, so it stays active while this screen is
        // alive, even behind other screens.
        registerReceiver(updateAddressReceiver, new IntentFilter("receiver_key_update_all_address"));
        getAddressList();
    }

    private void initView() {
        text_manage_title.setText("收货地址");
        ListView listView = (ListView) getViewById(R.id.id_listview_address);
        mAdapter = new ReceiveAddressAdapter(this, mAddressList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, NewAddressActivity.class);
                // The position indexes mAddressList, which matches the adapter's rows because both
                // share one list. putExtra here needs the entity to be Serializable or Parcelable.
                intent.putExtra("key_address", mAddressList.get(position));
                startActivity(intent);
            }
        });
        getViewById(R.id.id_btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, NewAddressActivity.class));
            }
        });
    }

    private void getAddressList() {
        // Requires a logged-in member; the id is appended to the query string exactly as stored.
        String url = "http://m.shop.example:8004/AppAddress/GetRecvList?userId=" + StoreMember.getInstance().getMember(this).getId();
        OkHttpClientManager.getAsyn(url, new MyResultCallback<MemberAddress>(this) {
            @Override
            public void onResponse(MemberAddress response) {
                // Goes through L, so it prints only while L.isDebug is true.
                L.e("getAddressList -- " + response);
                if (response.getCode() == 1) {
                    // Clearing and then adding keeps the same list object the adapter holds, and
                    // one notify redraws all rows.
                    mAddressList.clear();
                    mAddressList.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On a failure code the previously loaded addresses stay on screen.
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(updateAddressReceiver);
    }
}
