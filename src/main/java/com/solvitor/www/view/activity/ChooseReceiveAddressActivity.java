/*
 * Walks the user through three levels of area picking, province then city then county, all in one
 * list view. Each pick stores the chosen entry at the current level and requests the children of
 * its id. The third pick writes the names and ids into static fields of NewAddressActivity and
 * finishes. level and mChosen are the shared state: level indexes both TITLES and mChosen, and it
 * only grows, from 0 to 2.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvitor.www.R;
import com.solvitor.www.entities.Address;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在地区：省、市、县依次选择
 */
public class ChooseReceiveAddressActivity extends BaseStewardActivity {

    /**
     * Indexed by level, so its three entries line up with the three slots of mChosen.
     */
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};
    /**
     * Replaced wholesale on each reply. The click listener reads whatever list is current, so a
     * tapped position maps to the entry shown in that row.
     */
    private List<Address.DataEntity> mAreaList = new ArrayList<Address.DataEntity>();
    private List<String> mNameList = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Slot 0 is the province, 1 the city, 2 the county; onAreaClick fills them in that order.
     */
    private Address.DataEntity[] mChosen = new Address.DataEntity[3];
    private int level = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) getViewById(R.id.id_listview);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNameList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAreaClick(mAreaList.get(position));
            }
        });
        // Parent id 0 is what this screen sends for the top level.
        getArea(0);
    }

    private void onAreaClick(Address.DataEntity area) {
        // Example: at level 0, tapping a province sets slot 0, level becomes 1, and the children
        // of its id are fetched under TITLES[1].
        mChosen[level] = area;
        // Levels 0 and 1 descend one step. At level 2 all three slots are set, so the result can
        // be published.
        if (level < 2) {
            level++;
            getArea(area.getId());
            return;
        }
        // The result goes out through static fields of NewAddressActivity. All three slots are set
        // here, because each lower level was filled before level could reach 2.
        NewAddressActivity.ADDRESS_PROVINCE = mChosen[0].getName();
        NewAddressActivity.ADDRESS_CITY = mChosen[1].getName();
        NewAddressActivity.ADDRESS_COUNTY = mChosen[2].getName();
        NewAddressActivity.ADDRESS_PROVINCE_ID = mChosen[0].getId();
        NewAddressActivity.ADDRESS_CITY_ID = mChosen[1].getId();
        NewAddressActivity.ADDRESS_COUNTY_ID = mChosen[2].getId();
        finish();
    }

    private void getArea(int parentId) {
        // The title is set when the request starts, not when the reply arrives. The previous
        // level's list stays visible until the reply replaces it.
        text_manage_title.setText(TITLES[level]);
        // parentId is appended as a query parameter.
        String url = "http://m.shop.example:8004/AppAddress/GetSysAreaByParentId?pareintId=" + parentId;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<Address>(this) {
            @Override
            public void onResponse(Address response) {
                if (response.getCode() == 1) {
                    mAreaList = response.getData();
                    mNameList.clear();
                    for (Address.DataEntity e : mAreaList) {
                        mNameList.add(e.getName());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }
}
