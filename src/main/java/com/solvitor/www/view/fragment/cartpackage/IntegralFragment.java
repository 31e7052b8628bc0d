/*
 * Shows the member's card screen: card number, balance and points on a card background, plus a set
 * of action rows and back and settings buttons. Every click is forwarded as its view id to an
 * IMainFragmentClickListener set by the host, so the host decides what each row opens. onCreate
 * reads the stored member; onCreateView inflates the layout, looks up and fills the views, then
 * attaches click handling. onResume re-reads the member and refreshes balance and points, while
 * the card number is set only when the view is built.
 */
package com.solvitor.www.view.fragment.cartpackage;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.listener.IMainFragmentClickListener;
import com.solvitor.www.util.StringUitl.StringUitl;
import com.solvitor.www.util.store.StoreMember;

/**
 * 购物卡
 */
public class IntegralFragment extends Fragment implements View.OnClickListener {
    private TextView mTvBalance;// 余额 balance_money
    private TextView mTvIntegral;// 积分
    private TextView mTvCartNumber;// 会员卡号 member_card_number
    private LinearLayout mLayoutCardBg;// 卡背景
    private ImageButton mBtnSettings;// 设置
    private RelativeLayout mLayoutRecharge;// 充值
    private RelativeLayout mLayoutWithdrawal;// 提现
    private RelativeLayout mLayoutOrders;// 充值记录
    private RelativeLayout mLayoutDetail;// 积分明细
    private RelativeLayout mLayoutChangePwd;// 修改密码
    private RelativeLayout mLayoutLose;// 挂失
    private RelativeLayout mLayoutDomainAddress;// 域名申请
    private ImageButton mImageBack;//返回
    private View myView;
    private Context mContext;
    private MemberInfo mCurMemberInfo;

    /**
     * May be left unset; clicks are then ignored.
     */
    protected IMainFragmentClickListener mainFragmentClickListener;

    public void setMainFragmentClickListener(IMainFragmentClickListener mainFragmentClickListener) {
        this.mainFragmentClickListener = mainFragmentClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context taken from the host activity in onCreate and used for every member-store lookup
        // afterwards.
        mContext = this.getActivity();
        mCurMemberInfo = StoreMember.getInstance().getMember(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_cartpackage_integral, container, false);
        // initView must run first: initEvents sets listeners on fields it assigns, and getViewById
        // needs myView from the line above.
        initView();
        initEvents();
        return myView;
    }

    private void initView() {
        mImageBack = getViewById(R.id.id_image_cartpackage_back);
        mLayoutCardBg = getViewById(R.id.id_layout_cartpackage_card_bg);
        initCardBgByMemberVip();
        mBtnSettings = getViewById(R.id.id_btn_cartpackage_setting_login);
        mTvCartNumber = getViewById(R.id.id_text_cartpackage_card_number);
        // Written once per view creation, unlike balance and points, which onResume updates again.
        setCartNumber();
        mTvBalance = getViewById(R.id.id_text_cartpackage_balance);
        mTvIntegral = getViewById(R.id.id_text_cartpackage_integral);
        setMemberBalanceAndIntegral();
        mLayoutRecharge = getViewById(R.id.id_layout_cartpackage_integral_recharge);
        mLayoutWithdrawal = getViewById(R.id.id_layout_cartpackage_integral_withdrawal);
        mLayoutOrders = getViewById(R.id.id_layout_cartpackage_integral_orders);
        mLayoutDetail = getViewById(R.id.id_layout_cartpackage_integral_detail);
        mLayoutChangePwd = getViewById(R.id.id_layout_cartpackage_integral_change_pwd);
        mLayoutLose = getViewById(R.id.id_layout_cartpackage_integral_lose);
        mLayoutDomainAddress = getViewById(R.id.id_layout_cartpackage_integral_domain_address);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on resume picks up a member saved to the store while this screen was not in
        // front.
        mCurMemberInfo = StoreMember.getInstance().getMember(mContext);
        setMemberBalanceAndIntegral();
    }

    private void setCartNumber() {
        if (mCurMemberInfo != null) {
            // An empty card number clears the text; with no member the text is left as the layout
            // defines it.
            if (!TextUtils.isEmpty(mCurMemberInfo.getMemberCard())) {
                mTvCartNumber.setText(StringUitl.formatCardNumber(mCurMemberInfo.getMemberCard()));
            } else {
                mTvCartNumber.setText("");
            }
        }
    }

    private void setMemberBalanceAndIntegral() {
        if (mCurMemberInfo != null) {
            // Balance is formatted into its string resource as returned; points are cast to int
            // before formatting.
            mTvBalance.setText(String.format(getString(R.string.text_balance_money), mCurMemberInfo.getBalance()));
            mTvIntegral.setText(String.format(getString(R.string.member_integral), (int) mCurMemberInfo.getPoints()));
        }
    }

    /**
     * 通过用户vip等级初始化会员卡背景
     */
    private void initCardBgByMemberVip() {
        // Sets one fixed drawable; no member data is consulted here.
        mLayoutCardBg.setBackgroundResource(R.drawable.icon_vip_normal_card);
    }

    private void initEvents() {
        mImageBack.setOnClickListener(this);
        mBtnSettings.setOnClickListener(this);
        mLayoutRecharge.setOnClickListener(this);
        mLayoutWithdrawal.setOnClickListener(this);
        mLayoutOrders.setOnClickListener(this);
        mLayoutDetail.setOnClickListener(this);
        mLayoutChangePwd.setOnClickListener(this);
        mLayoutLose.setOnClickListener(this);
        mLayoutDomainAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mainFragmentClickListener != null) {
            // The host tells the actions apart only by view id.
            mainFragmentClickListener.onMainFragmentClick(v.getId());
        }
    }

    /**
     * 查找view
     */
    protected <VT extends View> VT getViewById(@IdRes int id) {
        // Unchecked cast: the caller's declared type decides VT, so an id whose view has another
        // type fails with ClassCastException at the assignment.
        return (VT) myView.findViewById(id);
    }

}
