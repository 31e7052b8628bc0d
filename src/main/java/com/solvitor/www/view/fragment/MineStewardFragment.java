/*
 * Shows the signed-in member's account page (card number, masked account, level, balance, points
 * and avatar) or a sign-in prompt, and routes each tapped row to its screen. The static memberInfo
 * is the shared state: it is reloaded from StoreMember in onCreateView, onResume and on a refresh
 * broadcast, and it is null when nobody is signed in. onAttach stores the activity, opens a
 * progress dialog and registers the receiver before any view work, and onDestroy unregisters that
 * receiver. getMemberInfo fetches fresh data from the server, copies it into memberInfo, saves it
 * back to StoreMember and redraws the header. Pull-to-refresh, the broadcast and view creation all
 * lead to that same fetch, and its onAfter always stops the refresh spinner.
 */
package com.solvitor.www.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.solvitor.www.R;
import com.solvitor.www.customview.RoundImageViewByXfermode;
import com.solvitor.www.customview.dialog.DialogNoTitle;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.entities.AccountInfo;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.Image.UniversalImageLoadTool;
import com.solvitor.www.util.StringUitl.StringUitl;
import com.solvitor.www.util.app.AppUtils;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.AboutActivity;
import com.solvitor.www.view.activity.AddressActivity;
import com.solvitor.www.view.activity.BoundCardActivity;
import com.solvitor.www.view.activity.ChangePWDActivity;
import com.solvitor.www.view.activity.CouponGiftActivity;
import com.solvitor.www.view.activity.DomainAddressActivity;
import com.solvitor.www.view.activity.FavoriteActivity;
import com.solvitor.www.view.activity.FeedBackActivity;
import com.solvitor.www.view.activity.IntegralActivity;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.activity.MemberInfoActivity;
import com.solvitor.www.view.activity.MineWebActivity;
import com.solvitor.www.view.activity.OrdersListActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：我的/设置
 */
public class MineStewardFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; kept so the fragment holds its layout for its lifetime.
     */
    private View mView;
    private Activity mActivity;
    /**
     * Progress dialog created in onAttach from the host activity.
     */
    private DialogProgressBar progress;
    private LinearLayout layout_log_in;
    private RelativeLayout layout_un_login;
    /**
     * Two settings buttons, one in the signed-out header and one in the signed-in header; onClick
     * handles both the same way.
     */
    private ImageButton btn_setting_unlogin,btn_setting_login;
    private TextView btn_login,tv_bound_card;
    private RoundImageViewByXfermode img_head;
    /**
     * Pull-to-refresh container; getMemberInfo's onAfter turns its spinner off when a request
     * ends.
     */
    private PullRefreshLayout swipeRefreshLayout;
    /**
     * text_phone holds the service number that the call dialog shows and dials; the others are
     * filled from memberInfo in onResume and in getMemberInfo's success branch.
     */
    private TextView text_card_number,text_account,text_level,text_phone,text_balance,text_integral;
    private LinearLayout layout_all_order,layout_wait_pay,layout_wait_charge,layout_wait_evaluation,
                         layout_returning,layout_wallet,layout_address,layout_favorites,layout_bank;

    private RelativeLayout layout_feedback,layout_about,layout_coupon_gift,layout_integral,layout_bound_card,layout_account_safe,layout_call;
    /**
     * Static, so every instance of this fragment reads and writes the same member. Each click
     * handler that needs a signed-in user checks it for null.
     */
    public static MemberInfo memberInfo;  //木有登陆:null
    /**
     * Listens for the refresh-balance action. It reloads the stored member and fetches fresh data,
     * but only while someone is signed in.
     */
    private BroadcastReceiver refreshMemberBalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onAttach carries only this action, so this check matches
            // each delivered intent.
            if (intent.getAction().equals("receiver_key_refresh_member_balance")){
                // Reads the store again rather than trusting the static field, so a sign-in or
                // sign-out made elsewhere is seen before the fetch.
                memberInfo = StoreMember.getInstance().getMember(mActivity);
                if (memberInfo!=null){
                    getMemberInfo();
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs before onCreateView, so mActivity is already set when the view code and getMemberInfo
     * use it as a Context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The returned dialog is kept in progress; this class never dismisses it.
        progress = DialogProgressBar.showProgress(mActivity);
        //获取会员卡余额，刷新会员卡
        mActivity.registerReceiver(refreshMemberBalanceReceiver,new IntentFilter("receiver_key_refresh_member_balance"));
    }

    /**
     * Loads the stored member, starts a fetch if one exists, then wires the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mine_steward, container, false);
        // memberInfo must be set before initView, because initView uses it to choose the spinner's
        // starting state.
        memberInfo = StoreMember.getInstance().getMember(mActivity);
        if (memberInfo!=null){
            // The request starts before initView runs. Its callback writes to views and to
            // swipeRefreshLayout, so it depends on initView having assigned them by the time the
            // response is handled.
            getMemberInfo();  //请求用户基本信息
        }
        // Looks up and wires every view; onResume and getMemberInfo's callback assume this has
        // run.
        initView(mView);
        return mView;
    }
    //初始化控件
    public void initView(View rootView) {
        initHead(rootView);
        initSeeOrderView(rootView);
        //下来刷新
        swipeRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When signed in, a pull starts the same fetch as on creation, and the fetch's
                // onAfter stops the spinner. When signed out, nothing is fetched, so the spinner
                // is stopped here at once.
                if (memberInfo!=null){
                    getMemberInfo();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
        // Makes the spinner match whether onCreateView started a fetch: it spins only when
        // memberInfo is non-null, and that fetch's onAfter turns it off.
        if (memberInfo==null){
            swipeRefreshLayout.setRefreshing(false);
        }else {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Only read, never written here; its current text is both shown in the call dialog and
        // dialled.
        text_phone = (TextView) rootView.findViewById(R.id.text_phone);
     //拨打客服电话
        layout_call = (RelativeLayout) rootView.findViewById(R.id.layout_call);
        layout_call.setOnClickListener(this);
     //服务绑定
        layout_bound_card = (RelativeLayout) rootView.findViewById(R.id.layout_bound_card);
        layout_bound_card.setOnClickListener(this);
     //账户安全
        layout_account_safe = (RelativeLayout) rootView.findViewById(R.id.layout_account_safe);
        layout_account_safe.setOnClickListener(this);
    //会员积分
        layout_integral = (RelativeLayout) rootView.findViewById(R.id.layout_integral);
        layout_integral.setOnClickListener(this);
     //优惠券和礼品卡
        layout_coupon_gift = (RelativeLayout) rootView.findViewById(R.id.layout_coupon_gift);
        layout_coupon_gift.setOnClickListener(this);
     //关于
        layout_about = (RelativeLayout) rootView.findViewById(R.id.layout_about);
        layout_about.setOnClickListener(this);
      //意见
        layout_feedback = (RelativeLayout) rootView.findViewById(R.id.layout_feedback);
        layout_feedback.setOnClickListener(this);
        //布局
        layout_wallet = (LinearLayout) rootView.findViewById(R.id.layout_wallet);
        layout_address = (LinearLayout) rootView.findViewById(R.id.layout_address);
        layout_favorites = (LinearLayout) rootView.findViewById(R.id.layout_favorites);
        layout_bank = (LinearLayout) rootView.findViewById(R.id.layout_bank);
        // The four shortcut rows all go through onClick. Wallet, address and favorites need a
        // signed-in member; bank does not.
        layout_wallet.setOnClickListener(this);
        layout_address.setOnClickListener(this);
        layout_favorites.setOnClickListener(this);
        layout_bank.setOnClickListener(this);
      //版本
        String curVersion = "融·大管家"+" "+ AppUtils.getVersionName(mActivity);
        ((TextView)rootView.findViewById(R.id.id_tv_versioninfo)).setText(curVersion);


    }

    /**
     * Looks up the header views for both the signed-in and signed-out layouts; onResume later
     * shows one and hides the other. The login button, both settings buttons and the avatar are
     * sent to onClick.
     */
    public void initHead(View rootView) {
        layout_log_in = (LinearLayout) rootView.findViewById(R.id.layout_log_in);
        layout_un_login = (RelativeLayout) rootView.findViewById(R.id.layout_un_login);
        //会员卡号
        text_card_number = (TextView) rootView.findViewById(R.id.text_card_number);
        //账号
        text_account = (TextView) rootView.findViewById(R.id.text_account);
      //等级 V_ X
        text_level = (TextView) rootView.findViewById(R.id.text_level);
      //卡内余额
        text_balance = (TextView) rootView.findViewById(R.id.text_balance);
      //会员积分
        text_integral = (TextView) rootView.findViewById(R.id.text_integral);

      //绑定会员卡
        tv_bound_card = (TextView) rootView.findViewById(R.id.id_tv_bound_card);
      //未登陆 设置按钮
        btn_setting_unlogin = (ImageButton) rootView.findViewById(R.id.btn_setting_unlogin);
      //登陆成功 设置按钮
        btn_setting_login = (ImageButton) rootView.findViewById(R.id.btn_setting_login);
      //登陆
        btn_login = (TextView) rootView.findViewById(R.id.btn_login);
      //头像
        img_head = (RoundImageViewByXfermode)rootView. findViewById(R.id.img_head);

        btn_login.setOnClickListener(this);
        btn_setting_unlogin.setOnClickListener(this);
        btn_setting_login.setOnClickListener(this);
        img_head.setOnClickListener(this);
    }

   //查看订单
    private void initSeeOrderView(View rootView) {
        layout_all_order = (LinearLayout) rootView.findViewById(R.id.layout_all_order);
        layout_wait_pay = (LinearLayout) rootView.findViewById(R.id.layout_wait_pay);
        layout_wait_charge = (LinearLayout) rootView.findViewById(R.id.layout_wait_charge);
        layout_wait_evaluation = (LinearLayout) rootView.findViewById(R.id.layout_wait_evaluation);
        layout_returning = (LinearLayout) rootView.findViewById(R.id.layout_returning);
        layout_all_order.setOnClickListener(this);
        layout_wait_pay.setOnClickListener(this);
        layout_wait_charge.setOnClickListener(this);
        layout_wait_evaluation.setOnClickListener(this);
        layout_returning.setOnClickListener(this);

    }

    /**
     * Redraws the header from the stored member each time the fragment resumes, so changes made in
     * other screens (sign-in, sign-out, profile edits) appear without a network fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        memberInfo = StoreMember.getInstance().getMember(mActivity);
        if (memberInfo!=null){
            // Signed in: show the member header and hide the sign-in header. The else branch does
            // the reverse.
            layout_log_in.setVisibility(View.VISIBLE);
            layout_un_login.setVisibility(View.GONE);
            String mobile = memberInfo.getLoginAccount();
            //格式化手机号码
            String maskNumber = null;
            // Only an 11-character account is masked. For example "13812345678" gives "138" plus
            // "****" plus "5678" from index 7 on, so "138****5678". Any other length is shown
            // unchanged.
            if (mobile.length() == 11) {
                maskNumber = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            }else {
                maskNumber = mobile;
            }
            //会员卡号
            if (!TextUtils.isEmpty(memberInfo.getMemberCard()) ){
                text_card_number.setText(StringUitl.formatCardNumber(memberInfo.getMemberCard()));
            }


            text_account.setText(maskNumber);
            //等级
            text_level.setText("V"+memberInfo.getLevel());
            //卡内余额
            float balance = memberInfo.getBalance();
            //头像
            String avatar = memberInfo.getMemberHeaderLogo();
            // The avatar path from the member is appended to the server's base URL. The no_avater
            // drawable is passed as the fallback image.
            UniversalImageLoadTool.disPlayScaleType("http://m.steward.example:8004/"+avatar,img_head,R.drawable.no_avater);
            // The balance float is inserted through the format string resource text_balance_money,
            // so that resource's format decides the decimal places.
            text_balance.setText(String.format(mActivity.getString(R.string.text_balance_money), balance));
            //会员积分
            text_integral.setText(String.format(mActivity.getString(R.string.member_integral),(int)memberInfo.getPoints()));
        }else {
            layout_log_in.setVisibility(View.GONE);
            layout_un_login.setVisibility(View.VISIBLE);
            // Signed out: the bind-card label is reset to its "bind" wording, since a previous
            // member's state may have left it showing "unbind".
            tv_bound_card.setText(mActivity.getString(R.string.text_binding_member_card));
        }
    }

    //请求用户基本信息
    private void getMemberInfo() {
        String url = "http://m.steward.example:8004/AppMember/GetMemberInfo";
        Map<String,String> paramsMap = new HashMap<String,String>();
        paramsMap.put("id",memberInfo.getId());
        // The id map is turned into a query string and appended after "?" to form the request URL.
        String queryString = OkHttpClientManager.getGetRequestQueryString(paramsMap);
        url = url+"?"+queryString;
        L.e("getMemberInfo url -- "+url);
        // MyResultCallback parses the reply as AccountInfo. This class overrides onError only to
        // call super, and onResponse and onAfter with the logic below.
        OkHttpClientManager.getAsyn(url, new MyResultCallback<AccountInfo>(mActivity) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(AccountInfo accountInfo) {
                // memberInfo can become null while the request is in flight, if onResume or the
                // receiver reloads a signed-out store. The reply is then dropped, so a signed-out
                // page is not overwritten.
                if (memberInfo == null) {  //请求期间已退出登录
                    return;
                }
                // Code 1 is the success value; any other code shows accountInfo's message as a
                // short toast and leaves memberInfo unchanged.
                if (accountInfo.getCode() == 1) {
                    L.e("getMemberInfo --- "+accountInfo);
                    //更新会员
                    MemberInfo member = accountInfo.getData();
                    //1个字段一个字段 的 复制
                    memberInfo.setLoginAccount(member.getLoginAccount());
                    memberInfo.setEmail(member.getEmail());
                    memberInfo.setMobile(member.getMobile());
                    memberInfo.setPoints(member.getPoints());
                    memberInfo.setSex(member.getSex());
                    memberInfo.setLevel(member.getLevel());
                    memberInfo.setName(member.getName());
                    memberInfo.setMemberHeaderLogo(member.getMemberHeaderLogo());
                    memberInfo.setIsLock(member.getIsLock());
                    memberInfo.setAddressCount(member.getAddressCount());
                    memberInfo.setMemberCollectCount(member.getMemberCollectCount());
                    //余额
                    float balance = member.getBalance();
                    // Balance is stored here first but may be set to zero below when the card is
                    // not active.
                    memberInfo.setBalance(balance);
                    //会员卡号
                    String membercard = accountInfo.getData().getMemberCard();
                    memberInfo.setMemberCard(membercard);
                    // Unlike onResume, an empty card number clears the label here, so a removed
                    // card disappears from the header.
                    if (!TextUtils.isEmpty(membercard) ){
                        text_card_number.setText(StringUitl.formatCardNumber(membercard));
                    }else {
                        text_card_number.setText("");
                    }
                    //1 为绑定会员卡
                    String isCardActive = accountInfo.getData().getIsCardActive();
                    memberInfo.setIsCardActive(isCardActive);
                    // Only "1" counts as an active card. Active with a card number switches the
                    // label to "unbind". Active without a card number leaves the label as it is.
                    if (!TextUtils.isEmpty(isCardActive) && isCardActive.equals("1")){
                        if (!TextUtils.isEmpty(membercard)){
                            tv_bound_card.setText(mActivity.getString(R.string.text_unbinding_member_card));
                        }
                    }else {
                        // Any other value, including empty or null, counts as inactive. The label
                        // offers binding, and both balance and points are forced to zero before
                        // saving and display, so an unbound member shows 0 whatever the server
                        // returned.
                        tv_bound_card.setText(mActivity.getString(R.string.text_binding_member_card));
                        balance = 0.00f;
                        memberInfo.setBalance(balance);
                        memberInfo.setPoints(0.00f);
                    }
                    //参数合理化  木有登陆--- null,已经登陆---特定值
                    StoreMember.getInstance().saveMember(mActivity,memberInfo);

                    // The local balance variable is used here, so the zeroed value is shown when
                    // the card is inactive.
                    text_balance.setText(String.format(mActivity.getString(R.string.text_balance_money), balance));
                    text_integral.setText(String.format(mActivity.getString(R.string.member_integral),(int)memberInfo.getPoints()));
                    String mobile = memberInfo.getLoginAccount();
                    // Same masking as in onResume; substring(7) without an end index gives the
                    // same last four characters.
                    text_account.setText(mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
                    text_level.setText("V"+memberInfo.getLevel());
                    // Reloads the avatar, since the server may have returned a new header logo
                    // path.
                    UniversalImageLoadTool.disPlayScaleType("http://m.steward.example:8004/"+memberInfo.getMemberHeaderLogo(),img_head,R.drawable.no_avater);

                } else {
                    T.showShort(mActivity,accountInfo.getMessage());
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
    /**
     * Dispatches by view id. Most rows open their screen only when memberInfo is non-null and open
     * LoginActivity otherwise; the login button, bank, call and about rows skip that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Signed in, the avatar opens the member profile; signed out, it opens sign-in.
            case R.id.img_head:  //头像
                if (memberInfo!=null){
                    Intent intent = new Intent(mActivity,MemberInfoActivity.class);
                    mActivity.startActivity(intent);
                }else {
                    Intent intent = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }

                break;
            // Falls through, so the signed-out and signed-in settings buttons behave alike.
            case R.id.btn_setting_unlogin:  //设置
            case R.id.btn_setting_login:
                if (memberInfo!=null){
                    Intent intent = new Intent(mActivity,MemberInfoActivity.class);
                    mActivity.startActivity(intent);
                }else {
                    Intent intent = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.btn_login:  //登陆
                // Always opens sign-in, even if a member is already stored.
                Intent intent = new Intent(mActivity,LoginActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.layout_wallet:  //钱包
                if (memberInfo!=null){
                    Intent intent_walllet = new Intent(mActivity,MineWebActivity.class);
                    // The wallet page is shown in MineWebActivity: it gets a URL carrying the
                    // member's mobile as a query parameter, plus a title.
                    intent_walllet.putExtra("key_mine_to_mineWeb_url","http://wallet.steward.example/ajax.ashx?mobile=" +memberInfo.getMobile());
                    intent_walllet.putExtra("key_mine_to_mineWeb_title",mActivity.getString(R.string.text_money_manage));
                    mActivity.startActivity(intent_walllet);
                }else {
                    Intent intent_login = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_address:  //收货地址
                if (memberInfo!=null){
                    Intent intent_address = new Intent(mActivity,AddressActivity.class);
                    mActivity.startActivity(intent_address);
                }else {
                    Intent intent_login = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }

                break;
            case R.id.layout_favorites:  //我的收藏
                if (memberInfo!=null){
                    Intent intent_favorite = new Intent(mActivity,FavoriteActivity.class);
                    mActivity.startActivity(intent_favorite);
                }else {
                    Intent intent_login = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_bank:  //银行
               //跳转
                Intent intent_bank = new Intent(mActivity,DomainAddressActivity.class);
                mActivity.startActivity(intent_bank);
                break;
            case R.id.layout_all_order:  //查看全部订单 0
                if (memberInfo != null) {
                    Intent intent_orders = new Intent(mActivity, OrdersListActivity.class);
                    intent_orders.putExtra("name", mActivity.getString(R.string.text_all_order));
                    // tab_Indicator picks the orders-list tab: all orders 0, awaiting receipt 1,
                    // awaiting payment 2, awaiting review 4, returns 5. This does not follow the
                    // order of the rows on screen.
                    intent_orders.putExtra("tab_Indicator",0);
                    mActivity.startActivity(intent_orders);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_wait_pay:  //订单代付款  2
                if (memberInfo != null) {
                    Intent intent_orders = new Intent(mActivity, OrdersListActivity.class);
                    intent_orders.putExtra("name", mActivity.getString(R.string.text_waiting_pay));
                    intent_orders.putExtra("tab_Indicator",2);
                    mActivity.startActivity(intent_orders);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_wait_charge:  //等待收货 1
                if (memberInfo != null) {
                    Intent intent_orders = new Intent(mActivity, OrdersListActivity.class);
                    intent_orders.putExtra("name", mActivity.getString(R.string.text_waiting_charge_good));
                    intent_orders.putExtra("tab_Indicator",1);
                    mActivity.startActivity(intent_orders);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_wait_evaluation:  //代评价  4
                if (memberInfo != null) {
                    Intent intent_orders = new Intent(mActivity, OrdersListActivity.class);
                    intent_orders.putExtra("name", mActivity.getString(R.string.text_waiting_evaluation));
                    intent_orders.putExtra("tab_Indicator",4);
                    mActivity.startActivity(intent_orders);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_returning:  //退货 5
                if (memberInfo != null) {
                    Intent intent_orders = new Intent(mActivity, OrdersListActivity.class);
                    intent_orders.putExtra("name", mActivity.getString(R.string.text_my_returned_goods));
                    intent_orders.putExtra("tab_Indicator",5);
                    mActivity.startActivity(intent_orders);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_coupon_gift:  //优惠券和礼品卡
                if (memberInfo != null) {
                    Intent intent_coupon_gift = new Intent(mActivity, CouponGiftActivity.class);
                    mActivity.startActivity(intent_coupon_gift);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_integral:  //会员积分
                if (memberInfo != null) {
                    Intent intent_integral = new Intent(mActivity, IntegralActivity.class);
                    mActivity.startActivity(intent_integral);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_bound_card:  //会员卡绑定 、解除
                if (memberInfo != null) {
                    Intent intent_bound_card = new Intent(mActivity, BoundCardActivity.class);
                    mActivity.startActivity(intent_bound_card);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_account_safe:  //帐号安全 修改密码
                if (memberInfo != null) {
                    Intent intent_safe = new Intent(mActivity, ChangePWDActivity.class);
                    mActivity.startActivity(intent_safe);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_call:  //客服电话
                // The dialog shows the current service number as its message and labels its
                // confirm button with text_call.
                final DialogNoTitle dialogNoTitle = DialogNoTitle.showDialog(mActivity,text_phone.getText().toString(),
                        false,mActivity.getString(R.string.text_call));
                dialogNoTitle.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials straight away rather than opening the dialer, which on
                        // Android requires the CALL_PHONE permission. The number is read again
                        // from text_phone at the moment of confirming.
                        Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text_phone.getText().toString()));
                        mActivity.startActivity(intent_call);
                        dialogNoTitle.dismiss();
                    }
                });
                // Cancel only closes the dialog; nothing is dialled.
                dialogNoTitle.setCancleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogNoTitle.dismiss();
                    }
                });
                dialogNoTitle.show();

                break;
            case R.id.layout_feedback:  //意见反馈
                if (memberInfo != null) {
                    Intent intent_feedback = new Intent(mActivity, FeedBackActivity.class);
                    mActivity.startActivity(intent_feedback);

                } else {
                    Intent intent_login = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent_login);
                }
                break;
            case R.id.layout_about:  //关于
                Intent intent_about = new Intent(mActivity, AboutActivity.class);
                // Uses the fragment's own startActivity rather than the activity's, unlike the
                // other rows; both start AboutActivity from the same host.
                startActivity(intent_about);
                break;
            default:
                break;
        }

    }


    /**
     * Unregisters the receiver that onAttach registered on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is set when it is declared and never reassigned, so this check passes
        // whenever it is reached.
        if (refreshMemberBalanceReceiver!=null){
            mActivity.unregisterReceiver(refreshMemberBalanceReceiver);
        }
    }

}
