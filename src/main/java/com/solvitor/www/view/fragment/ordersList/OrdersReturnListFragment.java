/*
 * Shows the signed-in member's after-sales (return and exchange) orders in a pull-to-refresh list,
 * fetched from the server 20 at a time and filtered before display. Pulling down empties the
 * shared list, sets page back to 1 and fetches again; pulling up increments page and appends the
 * next batch. Reloads are also started from code by calling setRefreshing: once a second after the
 * view is built, when a matching broadcast arrives, and after a delete succeeds. The list field is
 * the same object the adapter draws from, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.solvitor.www.view.fragment.ordersList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.OrdersReturnListAdapter;
import com.solvitor.www.customview.dialog.DialogNoTitle;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.OrdersReturnInfo;
import com.solvitor.www.listener.IOrdersListListener;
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
 * 退换单
 */
public class OrdersReturnListFragment extends Fragment {
    private static final String TAG = "OrdersReturnListFragment";
    private Activity mActivity;
    private String userId;
    private DialogProgressBar progress;
    /**
     * Handed to the adapter by reference in initPullToRefreshListView, so adding to or clearing
     * this list changes what the adapter shows once it is notified.
     */
    private List<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity> mDataGetReturnOrderList = new ArrayList<>();
    private TextView mTvNoOrdersPrompt;
    private PullToRefreshListView order_listview;
    private OrdersReturnListAdapter ordersReturnListAdapter;
    private View view;
    /**
     * Sent as the pageSize query parameter, while page is the 1-based page number that pull-down
     * resets and pull-up increments.
     */
    private int pageSize = 20;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Read once here, so every later list request in this fragment uses the member id captured
        // at creation.
        userId = StoreMember.getInstance().getMember(mActivity).getId();
        // Within this fragment, this dialog is shown and dismissed only around the delete request.
        progress = DialogProgressBar.showProgress(mActivity);

        /*刷新售后单列表的广播*/
        mActivity.registerReceiver(refreshServiceOrdersReceiver, new IntentFilter("receiver_key_update_service_orders"));
    }

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy on the same activity,
     * so it is live across the fragment's whole lifetime rather than only while its view exists.
     */
    private BroadcastReceiver refreshServiceOrdersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("receiver_key_update_service_orders")) {
                // Does not fetch directly; it starts the list's refresh state and lets the refresh
                // listener run the load.
                order_listview.setRefreshing();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView and initPullToRefreshListView look up their child views
        // through it.
        view = inflater.inflate(R.layout.activity_orders, container, false);
        initView();
        return view;
    }

    private void initView() {
        mTvNoOrdersPrompt = (TextView) view.findViewById(R.id.id_tv_orderslist_no_orders_prompt);
        initPullToRefreshListView();
    }

    private void initPullToRefreshListView() {
        order_listview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
        ordersReturnListAdapter = new OrdersReturnListAdapter(mActivity, mDataGetReturnOrderList);
        // Of the listener callbacks, only delete does anything here; the others are left empty.
        ordersReturnListAdapter.setmOrdersListListener(new IOrdersListListener() {
            @Override
            public void onOrdersCancel(int position) {
            }

            @Override
            public void onOrdersPay(int position) {
            }

            @Override
            public void onOrdersReview(int position) {
            }

            @Override
            public void onOrdersAcceptGoods(int position) {
            }

            @Override
            public void onOrdersDelete(final int position) {
                // Nothing is deleted until the user confirms, and the row position stays captured
                // in the click handlers below.
                final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mActivity, mActivity.getString(R.string.dialog_prompt_confirm_del_order),
                        false, getString(R.string.confirm));
                dialogNoTitle.setConfirmListener(new View.OnClickListener() { /*确认删除*/
                    @Override
                    public void onClick(View v) {
                        dialogNoTitle.dismiss();
                        // Takes the order id from the row at the captured position when confirm is
                        // clicked, then sends the delete request for that id.
                        deleteServiceSaleOrder(mDataGetReturnOrderList.get(position).getId());
                    }/*end--------确认删除*/
                });
                dialogNoTitle.setCancleListener(new View.OnClickListener() { /*不删除订单*/
                    @Override
                    public void onClick(View v) {
                        dialogNoTitle.dismiss();
                    }
                });/*end--------不删除订单*/
                dialogNoTitle.show();
            }

            @Override
            public void onOrderReturn(int position) {
            }
        });
        order_listview.setAdapter(ordersReturnListAdapter);
        // BOTH turns on the header for pull-down refresh and the footer for pull-up loading. The
        // label proxies below use (false, true) for the footer and (true, false) for the header.
        order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        order_listview.setScrollingWhileRefreshingEnabled(false);/*刷新时禁止滑动*/
        order_listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        order_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        order_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        /*下拉布局*/
        order_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        order_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        order_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
        // The two true flags pause image loading while the list is being scrolled and while it is
        // flinging.
        order_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {/*下拉刷新*/
                /*[下拉刷新，item清除]*/
                mDataGetReturnOrderList.clear();
                // Notifying right after clearing makes the adapter drop the old rows at once,
                // instead of showing stale data until the response arrives.
                ordersReturnListAdapter.notifyDataSetChanged();
                /*[下拉刷新，page重置为1]*/
                page = 1;
                getReturnOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter moves before the request, so after the first load page 1 a pull-up
                // asks for page 2 and appends whatever that page returns.
                page++;
                getReturnOrders();
            }
        });
        // The first load is started one second after setup by a message to mHandler, which ignores
        // the message code and only calls setRefreshing.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Created while the fragment is built on the main thread, so handleMessage runs there and may
     * touch the list view.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            order_listview.setRefreshing();
        }
    };

    /**
     * [删除售后订单]
     *
     * @param orderId 售后单id
     */
    private void deleteServiceSaleOrder(int orderId) {
        String url = "http://m.shop.example:8004/AppOrders/DeleteGoodsService";/*删除售后单*/
        Map<String, String> params = new HashMap<String, String>();
        // The numeric id is sent as a string form value, e.g. 37 becomes "37".
        params.put("id", orderId + "");
        L.e(TAG, "deleteServiceSaleOrder  URL --- " + url + " params " + params);
        OkHttpClientManager.postAsyn(url, params, new
                MyResultCallback<Common>(mActivity) {
                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }

                    @Override
                    public void onResponse(Common common) {
                        L.e("cancelOrdersRequeset onResponse-------" + common);
                        // Code 1 means success; refreshing reloads the list so the deleted entry
                        // disappears, and any other code shows the server's message without
                        // changing the list.
                        if (common.getCode() == 1) {
                            order_listview.setRefreshing();
                        } else {
                            T.showShort(mActivity, common.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Shown in onBefore and dismissed in onAfter, so the dialog covers the
                        // whole request.
                        progress.show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        progress.dismiss();
                    }
                });
    }

    /**
     * [获取售后订单]
     * <br>
     */
    public void getReturnOrders() {
        // The empty-list prompt is hidden at the start of each load and made visible again only
        // when this load adds nothing and the accumulated list is still empty.
        mTvNoOrdersPrompt.setVisibility(View.INVISIBLE);
        // For example, the first load sends pageSize=20&page=1 along with the member id.
        String url = "http://m.shop.example:8004/AppOrders/GetGoodsServiceList?userId=" + userId + "&pageSize=" +
                pageSize + "&page=" + page;
        L.e(TAG, url);

        OkHttpClientManager.getAsyn(url,
                new MyResultCallback<OrdersReturnInfo>(mActivity) {
                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                    }

                    @Override
                    public void onResponse(OrdersReturnInfo ordersReturnInfo) {
                        L.e(TAG, ordersReturnInfo.toString());
                        if (ordersReturnInfo.getCode() == 1) {/*请求成功*/
                            List<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity> list = ordersReturnInfo.getData().getGoodsServiceMList();
                            // Entries whose isDel is not 0 are filtered out and the returned list
                            // is rebuilt in place from the kept ones. For example, 20 records with
                            // 3 flagged leave 17 to append.
                            if (list != null && list.size() > 0) {
                                 /*---[移除，是否删除字段为是的item记录]start---*/
                                List<OrdersReturnInfo.DataEntity.GoodsServiceMListEntity> tempList = new ArrayList<>();
                                for (OrdersReturnInfo.DataEntity.GoodsServiceMListEntity goodsService : list) {
                                    if (goodsService.getIsDel() == 0)
                                        tempList.add(goodsService);
                                }
                                list.clear();
                                list.addAll(tempList);
                                 /*---[移除，是否删除字段为是的item记录]end---*/
                                if (list.size() > 0) {/*有售后单*/
                                    mDataGetReturnOrderList.addAll(list);
                                    ordersReturnListAdapter.notifyDataSetChanged();
                                } else if (mDataGetReturnOrderList.isEmpty()) {/*没有售后单*/
                                    mTvNoOrdersPrompt.setVisibility(View.VISIBLE);
                                }
                            } else if (mDataGetReturnOrderList.isEmpty()) {/*没有订单*/
                                mTvNoOrdersPrompt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // For a non-1 code only the server message is shown and the list is
                            // left as it was.
                            T.showShort(mActivity, ordersReturnInfo.getMessage());
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Placed in onAfter rather than onResponse, so ending the header or footer
                        // spinner does not depend on which response branch ran.
                        order_listview.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshServiceOrdersReceiver != null) {
            // Matches the registration done in onCreate on the same activity reference.
            mActivity.unregisterReceiver(refreshServiceOrdersReceiver);
        }

    }
}
