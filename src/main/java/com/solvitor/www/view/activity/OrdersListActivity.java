/*
 * Order list screen with six pages in a ViewPager, matched by index to the child views of the tab
 * row. Tapping a tab moves the pager, and each page change recolors the tabs, so the two stay in
 * step. The caller sets the title through "name" and the start page through "tab_Indicator".
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.view.fragment.ordersList.OrdersListFragment;
import com.solvitor.www.view.fragment.ordersList.OrdersReturnListFragment;
import com.solvitor.www.view.fragment.ordersList.OrdersListContant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：全部、待收货、待付款、已取消、待评价、退换货
 */
public class OrdersListActivity extends FragmentActivity {

    private ViewPager mViewPager;
    private LinearLayout mLayoutTabs;
    /**
     * The order here must match the order of the tab children in the layout: index i in this list
     * is the page that tab i selects.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_list);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.text_manage_title)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Page 0 has no filter. Pages 1 to 4 each pass one filter in their arguments, and page 5
        // is the return list.
        mFragments.add(new OrdersListFragment());
        // Page 1 filters by payType 1 rather than by status.
        mFragments.add(newOrdersFragment("payType", 1));
        mFragments.add(newOrdersFragment("status", OrdersListContant.UNEXEC));
        mFragments.add(newOrdersFragment("status", OrdersListContant.USERCANCEL));
        mFragments.add(newOrdersFragment("status", OrdersListContant.COMPLETED));
        mFragments.add(new OrdersReturnListFragment());

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager_orders);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        mLayoutTabs = (LinearLayout) findViewById(R.id.id_layout_orders_tabs);
        for (int i = 0; i < mLayoutTabs.getChildCount(); i++) {
            // A final copy of i, so each listener keeps its own index.
            final int index = i;
            mLayoutTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
        }
        // The default 0 opens the unfiltered page. Example: tab_Indicator 2 opens the UNEXEC page
        // and colors tab 2.
        int tab = getIntent().getIntExtra("tab_Indicator", 0);
        mViewPager.setCurrentItem(tab);
        // Called directly so the tab colors are right even when no page-change event fires, as
        // when the start page is 0 and is already current.
        selectTab(tab);
    }

    /**
     * Wraps one int filter in a Bundle, so the fragment can read it from its arguments.
     */
    private Fragment newOrdersFragment(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        Fragment fragment = new OrdersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The selected tab turns red and all others black. The cast treats every tab child as a
     * TextView.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mLayoutTabs.getChildCount(); i++) {
            ((TextView) mLayoutTabs.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.main_title_bg_red : R.color.black));
        }
    }
}
