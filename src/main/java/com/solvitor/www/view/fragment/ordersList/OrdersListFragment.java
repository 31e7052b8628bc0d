/*
 * Shows the signed-in member's orders in a pull-to-refresh list, one page per request, narrowed by
 * a status taken from the fragment arguments, and handles the actions on each row. onCreate fixes
 * the query URL. The list's refresh listeners reset or advance the page and call getOrders, which
 * appends the server's rows to the list the adapter was built with. The adapter calls back through
 * IOrdersListListener for cancel, pay, review, call, delete and return. A successful cancel,
 * delete or XPAY payment broadcasts an update action, which the registered receiver turns into a
 * delayed reload.
 */
package com.solvitor.www.view.fragment.ordersList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.OrderListAdapter;
import com.solvitor.www.alipay.Fiap;
import com.solvitor.www.customview.dialog.DialogNoTitle;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.customview.tab.PopupWindowNowPayHelper;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.GetOrdersList;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.entities.OrderInfo;
import com.solvitor.www.entities.Xpay;
import com.solvitor.www.listener.IOrdersListListener;
import com.solvitor.www.net.CartNetHelper;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.MyDateUtils;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.OrderDetailActivity;
import com.solvitor.www.view.activity.OrderReviewActivity;
import com.solvitor.www.wechatpay.WXHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 订单列表Fragment
 */
public class OrdersListFragment extends Fragment implements IOrdersListListener {

    private static final String TAG = "OrdersListFragment";

    private Activity mActivity;
    private View view;
    /**
     * Read once in onCreate. The card flag and balance checked before an XPAY payment come from
     * this snapshot, while cancelOrdersRequeset looks the member up again.
     */
    private MemberInfo mCurMemberInfo;          //当前用户信息
    /**
     * A new dialog is created each time the password dialog opens; onDestroy dismisses whichever
     * instance is current.
     */
    private AlertDialog dlg;                    //密码输入dialog
    /**
     * Set by showPayPopupWindow and dismissed in onStop.
     */
    private Dialog mPayDialog;                  //支付方式选择dialog

    /**
     * Holds the rows currently shown, and the adapter is constructed with it. Every clear or
     * addAll on it is followed by notifyDataSetChanged. The positions passed to the
     * IOrdersListListener callbacks index into this list.
     */
    private List<GetOrdersList.DataEntity.FrontSaleListEntity> mDataGetOrderList = new ArrayList<>();
    private OrderListAdapter orderListAdapter;
    private PullToRefreshListView order_listview;
    private DialogProgressBar progress;
    private TextView         mTvNoOrdersPrompt;

    private String userId;                      //用户Id
    private String mUrl;                        //请求地址;

    /**
     * Written into mUrl in onCreate, so changing it later has no effect on requests.
     */
    private int pageSize = 20;
    /**
     * The 1-based page sent with each request. A pull-down resets it to 1, and a pull-up
     * increments it before fetching.
     */
    private int page = 1;
    // 0：全部  1。待收货， 2.待付款， 3.待评价  4.已取消
    private int statusTypeId = 0;


    //更新订单监听刷新
    private BroadcastReceiver refreshOrdersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate admits only this action; the check repeats that
            // condition.
            if (intent.getAction().equals("receiver_key_update_all_orders")) {
                // The reload is queued one second later rather than run at once. Two broadcasts in
                // quick succession each queue their own message.
                mHandler.sendEmptyMessageDelayed(0,1000);
            }
        }
    };

    /**
     * Every message, whatever its what value, puts the list into its refreshing state. No other
     * code calls getOrders on start, so both the first page and every broadcast-driven reload rely
     * on setRefreshing firing the OnRefreshListener2 callbacks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            order_listview.setRefreshing();
        }
    };

    // 输入密码动态获取
    private String mPass="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        //获取当前会员信息
        mCurMemberInfo = StoreMember.getInstance().getMember(mActivity);
        // userId stays fixed for the fragment's lifetime and goes into both the list URL and the
        // payment request.
        userId = mCurMemberInfo.getId();
        // Created once here, then shown and dismissed around each cancel, delete, bank-change and
        // payment request; getOrders does not use it.
        progress = DialogProgressBar.showProgress(mActivity);
        // For a user id of 42 the query becomes ?userId=42&pageSize=20. The switch below appends
        // the status filters, and getOrders appends &page=N.
        mUrl = "http://m.orders-api.example:8004/AppOrders/GetOrderList?userId=" + userId + "&pageSize=" + pageSize;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys default to -1 when absent, so missing keys take the all-orders branch. A
            // null bundle, or a status matching no case, leaves statusTypeId at 0 and the URL
            // unfiltered.
            int status = bundle.getInt("status", -1);
            int payType = bundle.getInt("payType", -1);
            switch (status) {
                // With payType 1 this branch becomes awaiting receipt. For example, arguments
                // holding only payType 1 give statusTypeId 1 and append &payType=1, and getOrders
                // then narrows the rows further by order status.
                case -1:
                    // 点击 全部订单
                    statusTypeId = 0;


                    // 点击 待收货
                    if(payType == 1) {
                        mUrl = mUrl + "&payType=1";
                        statusTypeId = 1;
                    }
                    break;
                // In the shown code, statusTypeId values 2, 3 and 4 change nothing beyond these
                // query parameters; only value 1 triggers local filtering.
                case OrdersListContant.UNEXEC:
                    // 点击 待付款
                    statusTypeId = 2;
                    mUrl = mUrl + "&payType=0&status=0";
                    break;
                case OrdersListContant.COMPLETED:
                    // 点击 待评价
                    statusTypeId = 3;
                    mUrl = mUrl + "&isReview=0&status=90";
                    break;
                case OrdersListContant.USERCANCEL:
                    // 点击 已取消
                    statusTypeId = 4;

                    mUrl = mUrl + "&status=99";
                    break;
            }


        }
        //添加更新订单监听
        mActivity.registerReceiver(refreshOrdersReceiver, new IntentFilter("receiver_key_update_all_orders"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is assigned here, and initView and initPullToRefreshListView both look up their
        // widgets through it, so they must run after this line.
        view = inflater.inflate(R.layout.activity_orders, container, false);
        initView();
        return view;
    }

    private void initView() {
        mTvNoOrdersPrompt = (TextView) view.findViewById(R.id.id_tv_orderslist_no_orders_prompt);
        //订单列表加载
        initPullToRefreshListView();
    }

    /**
     *订单ListView初始化
     */
    private void initPullToRefreshListView() {
        order_listview = (PullToRefreshListView) view.findViewById(R.id.order_listview);
        // The fragment registers itself as the listener for row actions, so the adapter's
        // callbacks land in the on-methods below.
        orderListAdapter = new OrderListAdapter(mActivity, mDataGetOrderList);
        orderListAdapter.setmOrdersListListener(this);

        order_listview.setAdapter(orderListAdapter);
        // BOTH lets a pull-down reload from page 1 and a pull-up fetch the next page; scrolling is
        // blocked while either is in progress.
        order_listview.setMode(PullToRefreshBase.Mode.BOTH);
        order_listview.setScrollingWhileRefreshingEnabled(false);
        order_listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
        order_listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        order_listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
        order_listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        order_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        order_listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");

        // Both flags are true, so image loading pauses while the list scrolls and while it flings.
        order_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        order_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                mDataGetOrderList.clear();
                // Clearing and notifying before the request empties the list at once, so a reload
                // never appends page 1 onto stale rows.
                orderListAdapter.notifyDataSetChanged();
                page = 1;
                // 订单列表查询
                getOrders();
            }

            // The counter advances before the request and is not changed by its outcome. An empty
            // or failed page still moves the next pull-up one page further.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                page++;
                // 订单列表查询
                getOrders();
            }
        });

        order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                // The order code comes from the item the adapter view reports at the clicked
                // position, not from indexing mDataGetOrderList.
                intent.putExtra("key_orderCode", ((GetOrdersList.DataEntity.FrontSaleListEntity) parent.getItemAtPosition(position)).getCode());
                mActivity.startActivity(intent);
            }
        });
        // This delayed message loads the first page: one second after the view is built, the
        // handler calls setRefreshing.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     *获取用户订单列表数据
     */
    public void getOrders() {
        // For example, with page 3 the request is mUrl followed by &page=3; the page size and
        // filters were fixed in onCreate.
        String url = mUrl + "&page=" + page;
        L.e(TAG, url);
        // 订单列表
        OkHttpClientManager.getAsyn(url, new MyResultCallback<GetOrdersList>(mActivity) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(GetOrdersList getOrdersList) {
                L.e(TAG, getOrdersList.toString());
                // Code 1 marks success. Any other code leaves the rows untouched and only reports
                // the server's message.
                if (getOrdersList.getCode() == 1) {
                    List<GetOrdersList.DataEntity.FrontSaleListEntity> list = getOrdersList.getData().getFrontSaleList();
                    List<GetOrdersList.DataEntity.GoodsSkuEntity> goodsList = getOrdersList.getData().getGoodsSku();
                    // An empty or missing page adds nothing. The prompt appears only when no rows
                    // exist at all, so pulling up past the last page keeps the earlier rows on
                    // screen.
                    if (list != null && list.size() > 0) {
                        // Goods arrive as one flat list, and each order collects the goods whose
                        // order code equals its own. For example, orders A and B with goods tagged
                        // A, A, B give A two goods and B one. A good tagged with a code matching
                        // no order on the page is attached to nothing.
                        for (GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity : list) {
                            String code = frontSaleListEntity.getCode();
                            List<GetOrdersList.DataEntity.GoodsSkuEntity> goodsSkuEntityList = new ArrayList<GetOrdersList.DataEntity.GoodsSkuEntity>();
                            for (GetOrdersList.DataEntity.GoodsSkuEntity goods : goodsList) {
                                if (goods.getOrderCode().equals(code)) {
                                    goodsSkuEntityList.add(goods);
                                }
                            }
                            frontSaleListEntity.setGoodsSkuEntityList(goodsSkuEntityList);
                        }

                        // This filter runs after the goods are attached and edits the server's
                        // list in place before it is appended. It uses UNEXEC and COMPLETED as
                        // exclusive bounds.
                        if (statusTypeId == 1) {
                            // 待收货：只保留状态在 0 与 90 之间的订单
                            List<GetOrdersList.DataEntity.FrontSaleListEntity> newList = new ArrayList<GetOrdersList.DataEntity.FrontSaleListEntity>();
                            for (GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity : list) {
                                int orderStatus = frontSaleListEntity.getOrderStatus();
                                if (orderStatus > OrdersListContant.UNEXEC && orderStatus < OrdersListContant.COMPLETED) {
                                    newList.add(frontSaleListEntity);
                                }
                            }

                            list.clear();
                            list.addAll(newList);
                        }
                        mDataGetOrderList.addAll(list);
                        orderListAdapter.notifyDataSetChanged();
                        // 待收货的一页可能被全部筛掉
                        mTvNoOrdersPrompt.setVisibility(mDataGetOrderList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                    } else if (mDataGetOrderList.size() <= 0) {
                        mTvNoOrdersPrompt.setVisibility(View.VISIBLE);
                    }
                } else {
                    T.showShort(mActivity, getOrdersList.getMessage());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The refresh indicator is cleared here rather than in onResponse, so it also
                // stops on an error path that reaches onAfter.
                order_listview.onRefreshComplete();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrdersRequeset(final int orderId) {
        String url = "http://m.orders-api.example:8004/AppOrders/CancelOrder";
        Map<String, String> params = new HashMap<String, String>();

        params.put("userId",StoreMember.getInstance().getMember(mActivity).getId());
        // The numeric id is sent as a string, and typeId is fixed at 1. userId is re-read from
        // StoreMember rather than taken from the userId field.
        params.put("orderId",""+orderId);//订单id
        params.put("typeId","1");
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mActivity) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Common common) {
                L.e("cancelOrdersRequeset onResponse-------" + common);
                if (common.getCode() == 1) {
                    // On success the list is not edited locally. Instead the broadcast reaches
                    // refreshOrdersReceiver, which reloads one second later, and reaches any other
                    // receiver of the action.
                    mActivity.sendBroadcast(new Intent("receiver_key_update_all_orders"));
                } else {
                    T.showShort(mActivity, common.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The same progress dialog instance is used by every mutating request, and onAfter
                // dismisses it.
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
     * 修改支付方式，主要针对二次点击支付
     */
    private void modifySoPayModelBank(final int orderId,final String orderCode,final String bankCode) {
        String url = "http://m.orders-api.example:8004/AppPurchase/ModifySoPayModelBank";
        Map<String, String> params = new HashMap<String, String>();

        // Only the order id and bank code are posted; the order code is kept for the payment that
        // follows. Payment starts only after this call returns code 1, so a failed bank change
        // never reaches payOrdersRequeset.
        params.put("id", "" + orderId);//订单id
        params.put("bankCode", bankCode);//支付方式
        L.e("modifySoPayModelBank url:" + url + " params:" + params);
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mActivity) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Common common) {
                L.e("modifySoPayModelBank onResponse-------" + common);
                if (common.getCode() == 1) {
                    // XPAY needs the member's password first, so it opens the password dialog.
                    // ALIPAY and WXPAYM go straight to the payment request, which sends whatever
                    // mPass currently holds.
                    if(bankCode.equals("XPAY")) {
                        xpayEnoughShowDialog(orderCode);
                    }else {
                        payOrdersRequeset(orderCode);
                    }
                } else {
                    T.showShort(mActivity, common.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progress.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
            }
        });
    }

    private void xpayEnoughShowDialog(final String orderCode) {
        // mPass is cleared whenever this dialog opens, and only a non-empty entry confirmed below
        // sets it again.
        mPass="";
        final View textEntryView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_enter, null);
        // 确认按钮确认
        Button btn_confirm = (Button) textEntryView
                .findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 密码内容 获取文字
                EditText secondPwd = (EditText) textEntryView
                        .findViewById(R.id.id_et_card_pwd);
                // The field is read at click time. An empty entry keeps the dialog open. A
                // non-empty one is stored in mPass before the dialog closes, because
                // payOrdersRequeset reads the field rather than taking the password as an
                // argument.
                String inputPwd = secondPwd.getText().toString();
                if (TextUtils.isEmpty(inputPwd)) {
                    T.showShort(mActivity, "密码不能为空!");
                } else {
                    mPass = inputPwd;
                    dlg.dismiss();
                    // 带密码支付
                    payOrdersRequeset(orderCode);
                }
            }
        });

        // 取消按钮
        Button btn_cancel = (Button) textEntryView
                .findViewById(R.id.btn_cancle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // dlg is assigned before it is shown, and it is the instance both button listeners
        // dismiss. Touches outside the dialog do not close it.
        dlg = new AlertDialog.Builder(mActivity).setView(textEntryView)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @Override
    public void onOrdersCancel(int position) {
        final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mActivity, mActivity.getString(R.string.dialog_prompt_confirm_cancel_order), false, getString(R.string.confirm));
        dialogNoTitle.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
                // The position is turned into an order id only when confirm is clicked, by
                // indexing mDataGetOrderList at that moment.
                cancelOrdersRequeset(mDataGetOrderList.get(position).getId());
            }
        });
        dialogNoTitle.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
            }
        });
        dialogNoTitle.show();
    }

    @Override
    public void onOrdersPay(final int position) {
        GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity = mDataGetOrderList.get(position);
        // Orders with bank code CASH cannot switch method, so no chooser opens for them; every
        // other code gets the payment chooser.
        if(frontSaleListEntity.getBankSelectCode().equals("CASH")) {
            T.showShort(mActivity,"以\"货到付款\"方式支付的订单，不再允许更改其它支付方式");
        }else {
            showPayPopupWindow(mDataGetOrderList.get(position));
        }
    }

    private void showPayPopupWindow(GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity) {
        PopupWindowNowPayHelper pwHelper = new PopupWindowNowPayHelper(mActivity, frontSaleListEntity);
        pwHelper.setOnPayBtnClickListener(new PopupWindowNowPayHelper.OnPayBtnClickListener() {
            @Override
            public void xpayClick(GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity) {
                // A card flag of "0" stops XPAY before any request is made.
                if (mCurMemberInfo.getIsCardActive().equals("0")) {
                    T.showShort(mActivity, "请到\"我的大管家\"页面绑定大管家卡!");
                }else {
                    L.e(frontSaleListEntity.getActAmt() + "mCurMemberInfo.getBalance()  " +mCurMemberInfo.getBalance());
                    // 余额不足
                    if (frontSaleListEntity.getActAmt() > mCurMemberInfo.getBalance()) {
                        T.showShort(mActivity, "您的余额不足，请充值!");
                    }else {
                        modifySoPayModelBank(frontSaleListEntity.getId(),frontSaleListEntity.getCode(),"XPAY");
                    }
                }
            }

            @Override
            public void alipayClick(GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity) {
                // Third-party methods skip the local checks. Their codes are the same ones
                // payOrdersRequeset later matches against the cardValue the server returns.
                modifySoPayModelBank(frontSaleListEntity.getId(),frontSaleListEntity.getCode(),"ALIPAY");
            }

            @Override
            public void wechatpayClick(GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity) {
                modifySoPayModelBank(frontSaleListEntity.getId(),frontSaleListEntity.getCode(),"WXPAYM");
            }
        });
        // Keeping the dialog in mPayDialog lets onStop dismiss it.
        mPayDialog = pwHelper.showDialog();
        mPayDialog.show();
    }

    @Override
    public void onOrdersReview(int position) {
        GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity = mDataGetOrderList.get(position);
        Intent intent = new Intent(mActivity, OrderReviewActivity.class);
        // The whole row entity is passed as an extra under key_review_frontSaleListEntity.
        intent.putExtra("key_review_frontSaleListEntity",frontSaleListEntity);
        startActivity(intent);
    }

    @Override
    public void onOrdersAcceptGoods(int position) {
        // position is not used. The dialog offers to call the number in
        // R.string.text_phone_number, and ACTION_CALL places the call directly, which Android
        // allows only when the CALL_PHONE permission is granted.
        final String phoneNum = getString(R.string.text_phone_number);
        final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mActivity, phoneNum,false, getString(R.string.text_call));
        dialogNoTitle.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
                dialogNoTitle.dismiss();
            }
        });
        dialogNoTitle.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
            }
        });
        dialogNoTitle.show();
    }

    @Override
    public void onOrdersDelete(final int position) {
        final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mActivity, mActivity.getString(R.string.dialog_prompt_confirm_del_order), false, getString(R.string.confirm));
        dialogNoTitle.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
                // As with cancelling, the id is read from mDataGetOrderList when confirm is
                // clicked.
                deleteSaleOrder(mDataGetOrderList.get(position).getId());
            }
        });
        dialogNoTitle.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
            }
        });
        dialogNoTitle.show();
    }

    @Override
    public void onOrderReturn(int position) {
        final GetOrdersList.DataEntity.FrontSaleListEntity frontSaleListEntity = mDataGetOrderList.get(position);
        final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mActivity, mActivity.getString(R.string.dialog_prompt_return_order), false, mActivity.getString(R.string.confirm));
        dialogNoTitle.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
                // The feedback text fills the string resource with the login account, the current
                // date from MyDateUtils and the order code, in that order. The order list is not
                // reloaded afterwards.
                String content = String.format(mActivity.getString(R.string.dialog_prompt_return_order_orderCode),mCurMemberInfo.getLoginAccount(),MyDateUtils.formatCurDate(),frontSaleListEntity.getCode());
                CartNetHelper.getInstance(mActivity).sendFeedbackRequest(content);
            }
        });

        dialogNoTitle.setCancleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogNoTitle.dismiss();
            }
        });
        dialogNoTitle.show();
    }

    /**
     * 描述：删除订单
     * @param orderId 订单id
     */
    private void deleteSaleOrder(int orderId) {

        String url = "http://m.orders-api.example:8004/AppOrders/UpdateSaleOrderIsVisible";
        L.e(TAG,"deleteSaleOrder  URL --- " + url);
        Map<String, String> params = new HashMap<String, String>();
        // Only orderId is posted. Success triggers the same broadcast-driven reload as cancelling.
        params.put("orderId", "" + orderId);
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Common>(mActivity) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Common common) {
                L.e("cancelOrdersRequeset onResponse-------" + common);
                if (common.getCode() == 1) {
                    mActivity.sendBroadcast(new Intent("receiver_key_update_all_orders"));
                } else {
                    T.showShort(mActivity, common.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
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
     * 支付订单
     */
    private void payOrdersRequeset(String orderCode) {

        L.e("payOrdersByAlipayRequeset ----- orderCode ::" + orderCode);
        // Every method, card or third-party, goes through this one endpoint. The cardValue in the
        // response, not the bank code chosen locally, selects the branch below.
        String url = "http://m.orders-api.example:8004/AppPurchase/SendToXpayServiceWx";
        L.e("payOrdersByAlipayRequeset ----- url::" + url);
        Map<String, String> params = new HashMap<String, String>();

        params.put("memberId", userId);//用户id
        params.put("code", orderCode);//订单编号
        // mPass is empty unless the XPAY password dialog set it. openId, app_id and appenv are
        // always sent empty, and paySorce is always 3.
        params.put("strPass", mPass);//密码
        params.put("openId", "");//openId
        params.put("paySorce", "3");//支付来源
        params.put("app_id", "");//app id
        params.put("appenv", "");//环境
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<Xpay>(mActivity) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Xpay xpay) {
                L.e("payOrdersByAlipayRequeset onResponse-------" + xpay);
                if (xpay.getCode() == 1) {
                    // 1)校验受到响应之后，cardValue支付方式;
                    //                                   		ALIPAY 阿里支付
                    //                                   		WXPAYM 微信支付
                    //                                   		XPAY 会员卡支付
                    String payCardValue = xpay.getData().getCardValue();
                    // Matching ignores case. A cardValue outside the three codes falls through
                    // every branch and nothing is shown.
                    if (payCardValue.equalsIgnoreCase("ALIPAY")) {// 支付宝
                        Fiap fiap = new Fiap(mActivity);
                        String orderInfo = xpay.getData().getStrJson();
                        L.e("orderInfo --- " + orderInfo);
                        // strJson is passed unchanged to Fiap.pay; this path does not reload the
                        // list.
                        fiap.pay(orderInfo);
                        return;
                    }

                    if (payCardValue.equalsIgnoreCase("WXPAYM")) {// 微信
                        String orderInfoStr = xpay.getData().getStrJson();
                        L.e("orderInfoStr ::" + orderInfoStr);
                        // For WXPAYM, strJson is itself JSON and is parsed into OrderInfo before
                        // WXHelper.sendPayReq receives it.
                        OrderInfo orderInfo = new Gson().fromJson(orderInfoStr, OrderInfo.class);
                        L.e("orderInfo  ::" + orderInfo);
                        WXHelper.getInstance(mActivity).sendPayReq(orderInfo);
                        return;
                    }

                    if (payCardValue.equalsIgnoreCase("XPAY")) {// 大管家支付
                        boolean isSuccess = xpay.getData().isIsSuccess();
                        // On success two broadcasts go out: one for the member balance and one
                        // that reloads this list.
                        if (isSuccess) {
                            T.showShort(mActivity, "支付成功");
                            mActivity.sendBroadcast(new Intent("receiver_key_refresh_member_balance"));
                            mActivity.sendBroadcast(new Intent("receiver_key_update_all_orders"));
                        } else {
                            String message = "";
                            String messageCode = xpay.getData().getMessageCode();
                            // messageCode selects a reason. An unlisted code such as -999 leaves
                            // message empty, so only the generic failure text is shown. Code -10
                            // appends the wrong-password reason after a line break.
                            if (messageCode.equals("-1")) {
                                message = "系统忙，请刷新页面";
                            } else if (messageCode.equals("-2")) {
                                message = "流水未插入";
                            } else if (messageCode.equals("-10")) {
                                message = "支付密码错误";
                            } else if (messageCode.equals("-11")) {
                                message = "只有个人用户才允许进行网络支付";
                            } else if (messageCode.equals("-12")) {
                                message = "账户余额不足，请先充值";
                            } else if (messageCode.equals("-102")) {
                                message = "支付系统支付失败";
                            } else if (messageCode.equals("-103")) {
                                message = "支付系统支付失败，订单不存在或者已支付";
                            } else if (messageCode.equals("-201")) {
                                message = "支付银行未选";
                            } else if (messageCode.equals("-301")) {
                                message = "订单未找到";
                            } else if (messageCode.equals("-302")) {
                                message = "您的订单已经支付，请不要重复支付";
                            } else if (messageCode.equals("-303")) {
                                message = "您的会员号不存在或者被锁定";
                            }

                            if (TextUtils.isEmpty(message)) {
                                T.showShort(mActivity, "支付失败");
                            } else {
                                T.showShort(mActivity, "支付失败，\n" + message);
                            }
                        }
                        return;
                    }
                } else {
                    // A non-1 code skips every payment branch and only reports the server's
                    // message.
                    T.showShort(mActivity, xpay.getMessage());
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                progress.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                progress.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        // Only the method chooser is dismissed here; the password dialog stays until onDestroy.
        super.onStop();
        if(mPayDialog!=null) {
            mPayDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(refreshOrdersReceiver != null) {
            // This pairs with the registration in onCreate. refreshOrdersReceiver is set at
            // construction and never reassigned, so the null check always passes.
            mActivity.unregisterReceiver(refreshOrdersReceiver);
        }
        if(dlg!=null) {
            dlg.dismiss();
        }

    }
}
