/*
 * Category browser: a left list of the current domain's categories and a right list of the goods
 * in the selected one. Categories are fetched each time the view is created. The reply fills the
 * left list and selects either the category asked for through setSelectedByLinkMid or position 0.
 * Each selection checks its row and requests that category's goods. A goods reply is applied only
 * if its category is still the checked row, so quick taps cannot leave stale goods on screen.
 */
package com.solvitor.www.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.SearchGoodsAdaper;
import com.solvitor.www.entities.ClassType;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类：左边分类，右边所选分类的商品
 */
public class ClassTypeFragment extends BaseFragment {
    private ListView mLvClassType;
    /**
     * Runs parallel to the adapter's names: index i here is row i on the left.
     */
    private List<ClassType.DataEntity> mClassTypeList = new ArrayList<>();
    private ArrayAdapter<String> mClassTypeAdapter;
    private List<GoodList.DataEntity> mGoodList = new ArrayList<>();
    private SearchGoodsAdaper mGoodsAdapter;
    /**
     * -1 means no category was requested. It is kept so a request made before the categories
     * arrive still takes effect.
     */
    private int mLinkMid = -1;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_class_type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        getClassType();
        return myView;
    }

    private void initView() {
        mLvClassType = (ListView) myView.findViewById(R.id.id_listview_class_type);
        mClassTypeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_activated_1, new ArrayList<String>());
        mLvClassType.setAdapter(mClassTypeAdapter);
        mLvClassType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectClassType(position);
            }
        });
        mGoodsAdapter = new SearchGoodsAdaper(mContext, mGoodList);
        ((ListView) myView.findViewById(R.id.id_listview_class_goods)).setAdapter(mGoodsAdapter);
    }

    /**
     * Works in either order. If the categories are already loaded, the matching row is selected
     * now. If not, mLinkMid is kept and getClassType picks it when the list arrives. An unknown id
     * changes nothing now and falls back to row 0 later.
     */
    public void setSelectedByLinkMid(int mid) {
        mLinkMid = mid;
        for (int i = 0; i < mClassTypeList.size(); i++) {
            if (mClassTypeList.get(i).getId() == mid) {
                selectClassType(i);
            }
        }
    }

    /**
     * Example: position 2 checks row 2 and fetches goods for the id of mClassTypeList.get(2).
     */
    private void selectClassType(int position) {
        mLvClassType.setItemChecked(position, true);
        getGoodsList(mClassTypeList.get(position).getId());
    }

    private void getClassType() {
        String url = "http://m.shop.example:8004/AppGoods/GetCategoryList?domainId=" + mCurDomainId;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<ClassType>(mContext) {
            @Override
            public void onResponse(ClassType response) {
                L.e("getClassType onResponse :" + response.getMessage());
                // A failed or empty reply leaves both lists empty and selects nothing.
                if (response.getCode() == 1 && response.getData().size() > 0) {
                    mClassTypeList.addAll(response.getData());
                    int position = 0;
                    // Adds the names and finds the requested position in one pass; if ids repeat,
                    // the last match wins.
                    for (int i = 0; i < mClassTypeList.size(); i++) {
                        mClassTypeAdapter.add(mClassTypeList.get(i).getName());
                        if (mClassTypeList.get(i).getId() == mLinkMid) {
                            position = i;
                        }
                    }
                    selectClassType(position);
                }
            }
        });
    }

    /**
     * mid is captured by the callback and used in the staleness check below.
     */
    private void getGoodsList(int mid) {
        String url = "http://m.shop.example:8004/AppGoods/GetGoodsList?domainId=" + mCurDomainId + "&mid=" + mid;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<GoodList>(mContext) {
            @Override
            public void onResponse(GoodList response) {
                // a reply for a category that is no longer selected comes too late and is dropped
                if (response.getCode() == 1 && mClassTypeList.get(mLvClassType.getCheckedItemPosition()).getId() == mid) {
                    mGoodList.clear();
                    mGoodList.addAll(response.getData());
                    mGoodsAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
