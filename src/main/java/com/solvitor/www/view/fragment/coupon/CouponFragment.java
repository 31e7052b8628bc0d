/*
 * Shows a pull-to-refresh list of coupon entries backed by an in-memory string list. initView
 * wires the list to a GonponAdapter over mDataGonponList, sets pull-from-start mode and the header
 * and footer labels, and schedules a handler message. One second later the handler puts the list
 * into its refreshing state. Each refresh appends one fixed string entry, notifies the adapter and
 * ends the refresh at once.
 */
package com.solvitor.www.view.fragment.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.GonponAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends Fragment {

    private View view;

    private Activity mActivity;


    private LinearLayout mLayoutNoCoupon;


    //下拉刷新
    private PullToRefreshListView mLVCoupon;
    private List<String> mDataGonponList = new ArrayList<>();
    private GonponAdapter gonponAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity kept here becomes the adapter's context in initView, so onAttach must have
        // run first.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With attachToRoot false, the container only supplies layout parameters and the framework
        // adds the returned view.
        view = inflater.inflate(R.layout.fragment_coupon, container, false);
        initView();

        return view;
    }

    private void initView() {

        mLayoutNoCoupon = (LinearLayout) view.findViewById(R.id.layout_no_coupon);


        mLVCoupon = (PullToRefreshListView) view.findViewById(R.id.id_listview_coupon);


        gonponAdapter = new GonponAdapter(mActivity, mDataGonponList);
        mLVCoupon.setAdapter(gonponAdapter);


        // Only the start (header) gesture is enabled. getLoadingLayoutProxy(includeStart,
        // includeEnd) sets footer labels with (false, true) and header labels with (true, false).
        mLVCoupon.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLVCoupon.setScrollingWhileRefreshingEnabled(false);//刷新时是否允许滚动


        mLVCoupon.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        mLVCoupon.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mLVCoupon.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        mLVCoupon.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        mLVCoupon.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");   //刷新时
        mLVCoupon.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");  //下来达到一定距离时，显示松开刷新


        mLVCoupon.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Each refresh adds the same string, so after three pulls the list shows three
                // identical rows; notifyDataSetChanged makes the list redraw at the new size.
                mDataGonponList.add("aaaaa");
                gonponAdapter.notifyDataSetChanged();

                // The refresh is completed right away, since no work is pending once the row is
                // added.
                mLVCoupon.onRefreshComplete();

            }

        });


        // The message's what value of 0 is ignored by the handler. The delay shows the refreshing
        // state one second after the view is built.
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there. It uses mLVCoupon, which initView sets before sending the message.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLVCoupon.setRefreshing();
        }
    };
}
