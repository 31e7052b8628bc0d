/*
 * Shows a member's card transaction history as a pull-to-refresh list with a header row. A delayed
 * handler message puts the list into its refreshing state a second after the view is built, which
 * fires the pull-down callback; that resets the list to the header row and page 1, while pulling
 * up advances the page. Each load requests transaction type "1" and, once that succeeds, type "3"
 * for the same page, appending both results to mList, which the adapter shares. Only the type "3"
 * response updates the adapter and the empty-state layout.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.PayRecordAdapter;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.DGJRecodesSearch;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.entities.PayRecord;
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

public class CartPayRecordFragment extends BaseCartPackageFragment {
    private PullToRefreshListView mLvPayList;
    /**
     * Backing list shared by reference with payRecordAdapter; after a pull-down, row 0 is the
     * header row, so real records start at index 1.
     */
    private List<PayRecord> mList = new ArrayList<>();
    private PayRecordAdapter payRecordAdapter;
    /**
     * One-based page number sent with every request; both transaction types fetched in one load
     * use the same value.
     */
    private int page = 1;
    private int pageSize = 20;
    private MemberInfo mCurMemberinfo;
    private LinearLayout mLayoutNullOrder;
    private DialogProgressBar progress;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read once when the view is created; every request calls getId on it, so requests depend
        // on a member being in the store.
        mCurMemberinfo = StoreMember.getInstance().getMember(mContext);
        progress = DialogProgressBar.showProgress(mContext);
        initView();
        return myView;
    }

    private void initView() {
        mLayoutNullOrder = (LinearLayout) myView.findViewById(R.id.layout_no_order);
        mLayoutNullOrder.setVisibility(View.GONE);
        initPullToRefreshListView();
    }

    private void initPullToRefreshListView() {
        mLvPayList = (PullToRefreshListView) myView.findViewById(R.id.id_listview_cartpackage_pays_list);
        payRecordAdapter = new PayRecordAdapter(mContext, mList);
        mLvPayList.setAdapter(payRecordAdapter);
        // BOTH enables pull-down at the start and pull-up at the end; the proxies below label the
        // end loader (false, true) and the start loader (true, false) separately.
        mLvPayList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvPayList.setScrollingWhileRefreshingEnabled(false);
        mLvPayList.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        mLvPayList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mLvPayList.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");

        mLvPayList.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        mLvPayList.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        mLvPayList.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
        // Image loading is paused while the list scrolls and while it flings.
        mLvPayList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mLvPayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before re-adding the header means a refresh never leaves a second
                // header or stale rows; invalidating makes the list redraw from the new contents.
                mList.clear();
                addTitleToList();
                payRecordAdapter.notifyDataSetInvalidated();
                page = 1;
                getDGJRecodesSearch("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull-up path adds no header, so the new page's rows are appended after the
                // existing ones.
                page++;
                getDGJRecodesSearch("1");
            }
        });
        // Nothing else starts the first load: after one second the handler calls setRefreshing,
        // which shows the top loader and runs onPullDownToRefresh.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLvPayList.setRefreshing();
        }
    };

    /**
     * Builds a PayRecord whose fields hold column titles instead of data, so the adapter draws it
     * as the table header at position 0.
     */
    private void addTitleToList() {
        PayRecord payRecord = new PayRecord();
        payRecord.recordName = "交易名称";
        payRecord.recordCurMoney = "当前交易额";
        payRecord.recordYuE = "余额";
        payRecord.recordDateAndTime = "交易日期";
        mList.add(payRecord);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_cartpackage_member_pays_record;
    }

    @Override
    protected String setFragmentTitleTxt() {
        return getString(R.string.mine_cartpackage_member_orders);
    }

    /**
     * type becomes the "tnstype" query value; a successful call with "1" chains into a call with
     * "3", so one gesture sends two requests.
     */
    private void getDGJRecodesSearch(final String type) {
        String url = "http://m.service.example:8004/AppMember/DGJRecodesSearch";
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("querytype", "1");
        params.put("tnstype", type);
        params.put("memberId", mCurMemberinfo.getId());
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
                // Code 1 means success; any other code shows the server message as a toast and
                // ends the chain, so type "3" is not requested.
                if (dgjRecodesSearch.getCode() == 1) {
                    List<DGJRecodesSearch.DataEntity.CardTxnsEntity> list = dgjRecodesSearch.getData().getCardTxns();
                    if (list != null && list.size() > 0) {
                        PayRecord payRecord;
                        for (DGJRecodesSearch.DataEntity.CardTxnsEntity cardTxnsEntity : list) {
                            payRecord = new PayRecord();
                            payRecord.recordName = cardTxnsEntity.getTxnName();
                            payRecord.recordCurMoney = cardTxnsEntity.getTdCurAmount();
                            payRecord.recordYuE = cardTxnsEntity.getTdPostAmount();
                            // Date and time are joined directly, with no separator between them.
                            payRecord.recordDateAndTime = cardTxnsEntity.getTxnDate() + cardTxnsEntity.getTxnTime();

                            mList.add(payRecord);
                        }
                    }
                    // With the header plus 3 records, mList.size() is 4, so the adapter is
                    // notified and the empty layout hidden; with only the header, size is 1 and
                    // the empty layout shows.
                    if (type.equals("3")) {
                        // 第一行是表头
                        if (mList.size() > 1) {
                            payRecordAdapter.notifyDataSetChanged();
                            mLayoutNullOrder.setVisibility(View.GONE);
                        } else {
                            mLayoutNullOrder.setVisibility(View.VISIBLE);
                        }
                    }
                    // After the type "1" records, also load the type "3" records
                    if (!type.equals("3")) {
                        getDGJRecodesSearch("3");
                    }
                } else {
                    T.showShort(mContext, dgjRecodesSearch.getMessage());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Runs for the type "1" and the type "3" callback alike, so the loader can be
                // completed before the second request returns.
                mLvPayList.onRefreshComplete();
            }
        });
    }
}
