/*
 * Lists a member's points transactions in a pull-to-refresh list and shows the member's current
 * points above it. The member is read in onCreate; initView sets the points text, wires the list
 * and posts a delayed message whose setRefreshing call fires the pull-down callback for the first
 * load. Pull-down clears mDetailList and resets page to 1, and pull-up increments it. Both then
 * call getDGJRecodesSearch, which appends the page's server entries straight to mDetailList, the
 * list shared with the adapter.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.IntegralDetailAdapter;
import com.solvitor.www.entities.DGJRecodesSearch;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className:IntegralDetailFragment
 * @classDescription: 积分明细
 */
public class IntegralDetailFragment extends BaseCartPackageFragment {
    /**
     * Static, so every instance shares this page size; it is sent with each request.
     */
    private static int pageSize = 20;
    private IntegralDetailAdapter integralDetailAdapter;
    private PullToRefreshListView mLvDetailList;
    private TextView mTvIntegral;
    private MemberInfo memberInfo;
    /**
     * Server entries are shown as they arrive; no header row is inserted into this list.
     */
    private List<DGJRecodesSearch.DataEntity.CardTxnsEntity> mDetailList = new ArrayList<>();
    private int page = 1;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Setting the refreshing state triggers onPullDownToRefresh, the only path to the
            // first request.
            mLvDetailList.setRefreshing();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, so initView can use it; it may be null, which both initView
        // and getDGJRecodesSearch check.
        memberInfo = StoreMember.getInstance().getMember(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return myView;
    }

    private void initView() {
        mTvIntegral = (TextView) myView.findViewById(R.id.id_tv_integral_detail_myself);
        if (memberInfo != null) {
            // Points are cast to int and formatted into the string resource; Html.fromHtml then
            // renders any markup that resource contains.
            mTvIntegral.setText(Html.fromHtml(String.format(getString(R.string.mine_cartpackage_integral_detail_myself1),
                    (int) memberInfo.getPoints())));
        }
        mLvDetailList = (PullToRefreshListView) myView.findViewById(R.id.id_listview_cartpackage_pays_detail);
        integralDetailAdapter = new IntegralDetailAdapter(mContext, mDetailList);
        mLvDetailList.setAdapter(integralDetailAdapter);
        mLvDetailList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvDetailList.setScrollingWhileRefreshingEnabled(false);
        mLvDetailList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        mLvDetailList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mLvDetailList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        mLvDetailList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        mLvDetailList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mLvDetailList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
        mLvDetailList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mLvDetailList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the list at once rather than
                // when the response arrives.
                mDetailList.clear();
                integralDetailAdapter.notifyDataSetChanged();
                page = 1;
                getDGJRecodesSearch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page, whose entries are appended below the ones already
                // shown.
                page++;
                getDGJRecodesSearch();
            }
        });
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void getDGJRecodesSearch() {
        // Without a member there is no id to query, so the refresh started by the gesture or the
        // handler is ended here instead of in onAfter.
        if (memberInfo == null) {
            mLvDetailList.onRefreshComplete();
            return;
        }
        String url = "http://m.service.example:8004/AppMember/DGJRecodesSearch";
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("querytype", "1");
        // This screen asks for transaction type "2" from the same endpoint the pay record screen
        // queries with "1" and "3".
        params.put("tnstype", "2");
        params.put("memberId", memberInfo.getId());
        url = url + "?" + OkHttpClientManager.getGetRequestQueryString(params);
        L.e("getDGJRecodesSearch url " + url + " params:" + params);
        OkHttpClientManager.getAsyn(url, new MyResultCallback<DGJRecodesSearch>(mContext) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(DGJRecodesSearch dgjRecodesSearch) {
                L.e("getDGJRecodesSearch onResponse" + dgjRecodesSearch);
                if (dgjRecodesSearch.getCode() == 1) {
                    List<DGJRecodesSearch.DataEntity.CardTxnsEntity> list = dgjRecodesSearch.getData().getCardTxns();
                    // A null or empty page appends nothing and skips the notify, so the list stays
                    // as it was.
                    if (list != null && list.size() > 0) {
                        mDetailList.addAll(list);
                        integralDetailAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-success code only the server message is shown; mDetailList is left
                    // unchanged.
                    T.showShort(mContext, dgjRecodesSearch.getMessage());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Ends the loader once the callback reports completion.
                mLvDetailList.onRefreshComplete();
            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_cartpackage_integral_detail;
    }

    @Override
    protected String setFragmentTitleTxt() {
        return getString(R.string.mine_cartpackage_integral_detail);
    }
}
