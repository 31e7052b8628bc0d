/*
 * Base for fragments that have a title bar. On attach it reads the saved domain id, and it keeps
 * the host activity as the domain-change listener if the host implements the interface.
 * onCreateView inflates the subclass layout. When that layout has a domain title, it shows the
 * current domain's name and wires taps on the name and on the search entry. Subclasses call
 * super.onCreateView first and then use myView.
 */
package com.solvitor.www.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.AllDomain;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreDomain;
import com.solvitor.www.view.activity.SearchActivity;

/**
 * Fragment 基类：加载布局，标题栏显示当前区域（点击切换）和搜索入口
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View myView;
    /**
     * Read once, on attach; the fragment sees a new domain only after it is attached again.
     */
    protected int mCurDomainId;
    private IFChangeDomainClickListener mChangeDomainClickListener;

    protected abstract int getFragmentLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // Defaults to 0 when no domain has been chosen.
        mCurDomainId = (Integer) SPUtils.get(activity, "sp_domain_id", 0);
        // If the host does not implement the interface, the listener stays null and taps on the
        // domain do nothing.
        if (activity instanceof IFChangeDomainClickListener) {
            mChangeDomainClickListener = (IFChangeDomainClickListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(getFragmentLayoutId(), container, false);
        initTitleView();
        return myView;
    }

    private void initTitleView() {
        TextView domain = (TextView) myView.findViewById(R.id.id_tv_main_title_domain);
        // A layout without the domain view skips the whole title setup, including the search
        // listener.
        if (domain == null) {
            return;
        }
        // Linear scan over the cached list. If no entry matches, the layout's own text stays; if
        // several match, the last one wins.
        for (AllDomain.DataEntity entity : StoreDomain.getInstance().getDomainList(mContext, "alldomain_store")) {
            if (entity.getId() == mCurDomainId) {
                domain.setText(entity.getName());
            }
        }
        domain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangeDomainClickListener != null) {
                    mChangeDomainClickListener.onChangeDomainClick();
                }
            }
        });
        // Expects any layout that has the domain view to also have the search view.
        myView.findViewById(R.id.id_tv_main_title_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }

    public interface IFChangeDomainClickListener {
        void onChangeDomainClick();
    }
}
