/*
 * Lists the member's favorite goods using the search-result adapter. The request runs in onResume
 * rather than onCreate, so returning from another screen fetches the list again. A reply with code
 * 1 replaces the rows in place. Other codes keep the old rows and show the server's message.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.SearchGoodsAdaper;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class FavoriteActivity extends BaseStewardActivity {

    /**
     * The same list object stays with the adapter for its whole life; only its contents change.
     */
    private List<GoodList.DataEntity> mGoodList = new ArrayList<GoodList.DataEntity>();
    private SearchGoodsAdaper mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text_manage_title.setText("我的收藏");
        mAdapter = new SearchGoodsAdaper(this, mGoodList);
        ((ListView) getViewById(R.id.id_listview)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCollectList();
    }

    private void getCollectList() {
        // The member id is read on every resume, so a stored member must exist while this screen
        // is open.
        String url = "http://m.shop.example:8004/AppFavorites/GetCollectList?memberId=" + StoreMember.getInstance().getMember(this).getId();
        OkHttpClientManager.getAsyn(url, new MyResultCallback<GoodList>(this) {
            @Override
            public void onResponse(GoodList response) {
                if (response.getCode() == 1) {
                    mGoodList.clear();
                    mGoodList.addAll(response.getData());
                    mAdapter.notifyDataSetChanged();
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }
}
