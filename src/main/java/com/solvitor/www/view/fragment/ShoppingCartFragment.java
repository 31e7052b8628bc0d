/*
 * Cart tab. On each resume it reads the stored member again; with no member it shows a login
 * prompt, otherwise it fetches the cart. Quantity changes and deletes go through postCart, whose
 * replies update the local row and the badge count. Selection changes only recompute the total.
 * showCart is the shared last step of fetch and update: it saves the count, broadcasts it, redraws
 * the list and recomputes the total, keeping the badge and the total in step with mGoods.
 */
package com.solvitor.www.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.adapter.ShoppingCartGoodListAdapter;
import com.solvitor.www.entities.AddGoodsToCart;
import com.solvitor.www.entities.GoodList;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.listener.IGoodCountListener;
import com.solvitor.www.listener.IGoodSelectedListener;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车：列表、勾选合计、加减数量、长按后点击删除
 */
public class ShoppingCartFragment extends BaseFragment implements IGoodSelectedListener, IGoodCountListener {

    /**
     * Shown only when a member is stored; mLayoutUnLogin is shown in exactly the opposite case.
     */
    private View mLayoutGoods;
    private View mLayoutUnLogin;
    private TextView mTvTotal;
    /**
     * Owned here and shared with the adapter, which reports row positions back through the two
     * listener interfaces.
     */
    private List<GoodList.DataEntity> mGoods = new ArrayList<>();
    private ShoppingCartGoodListAdapter mAdapter;
    /**
     * Set in refresh(). postCart reads it, so edits need a member that was stored at the last
     * resume.
     */
    private MemberInfo mMember;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return myView;
    }

    private void initView() {
        mLayoutGoods = myView.findViewById(R.id.id_layout_shopping_cart_goods);
        mLayoutUnLogin = myView.findViewById(R.id.id_layout_shopping_cart_un_login);
        mTvTotal = (TextView) myView.findViewById(R.id.id_tv_shopping_cart_total);
        mAdapter = new ShoppingCartGoodListAdapter(mContext, mGoods);
        mAdapter.setmGoodSelectedListener(this);
        mAdapter.setmGoodCountListener(this);
        ListView listView = (ListView) myView.findViewById(R.id.id_listview_shopping_cart);
        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press marks exactly one row for deletion: the pressed row gets true and
                // all others false. Example: pressing row 1 of 3 gives false, true, false.
                for (GoodList.DataEntity good : mGoods) {
                    good.setShowDelete(good == mGoods.get(position));
                }
                mAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A plain tap deletes only a row already marked by a long press; taps on other
                // rows do nothing.
                if (mGoods.get(position).isShowDelete()) {
                    // Count 0 selects the delete path in postCart.
                    postCart(mGoods.get(position), 0);
                }
            }
        });
        myView.findViewById(R.id.id_btn_shopping_cart_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Visibility is switched before any request, so a logged-out user never sees the old list.
     */
    private void refresh() {
        mMember = StoreMember.getInstance().getMember(mContext);
        mLayoutGoods.setVisibility(mMember == null ? View.GONE : View.VISIBLE);
        mLayoutUnLogin.setVisibility(mMember == null ? View.VISIBLE : View.GONE);
        if (mMember != null) {
            getCartList();
        }
    }

    private void getCartList() {
        String url = "http://m.shop.example:8004/AppCart/GetCartList?memberId=" + mMember.getId();
        OkHttpClientManager.getAsyn(url, new MyResultCallback<GoodList>(mContext) {
            @Override
            public void onResponse(GoodList response) {
                if (response.getCode() == 1) {
                    mGoods.clear();
                    mGoods.addAll(response.getData());
                    // The badge count is the sum of quantities, not the number of rows: two rows
                    // holding 3 and 2 give 5.
                    int count = 0;
                    for (GoodList.DataEntity good : mGoods) {
                        count += good.getGoodCount();
                    }
                    showCart(count);
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }

    /**
     * count 大于 0 时修改数量，为 0 时删除
     */
    private void postCart(final GoodList.DataEntity good, final int count) {
        Map<String, String> map = new HashMap<>();
        // Both paths send memberId and skuId; only an update adds count.
        map.put("memberId", mMember.getId());
        map.put("skuId", good.getSKUId() + "");
        if (count > 0) {
            map.put("count", count + "");
        }
        // Example: count 4 posts count=4 to UpdateCartCount, while count 0 posts to DeleteCart
        // with no count.
        String url = "http://m.shop.example:8004/AppCart/" + (count > 0 ? "UpdateCartCount" : "DeleteCart");
        OkHttpClientManager.postAsyn(url, map, new MyResultCallback<AddGoodsToCart>(mContext) {
            @Override
            public void onResponse(AddGoodsToCart response) {
                // The local list changes only after the server confirms, so a failed call leaves
                // the row as it was.
                if (response.getCode() == 1) {
                    if (count > 0) {
                        good.setGoodCount(count);
                    } else {
                        // Removes the captured object rather than the entry at a position.
                        mGoods.remove(good);
                    }
                    // Here the badge uses goodsNum from the reply, while getCartList computes its
                    // own sum.
                    showCart((int) response.getData().getGoodsNum());
                } else {
                    T.showShort(mContext, response.getMessage());
                }
            }
        });
    }

    /**
     * 保存购物车商品数并通知角标，刷新列表和合计
     */
    private void showCart(int count) {
        // Saved before the broadcast, so receivers that read the key get the new count.
        SPUtils.put(mContext, "key_main_cart_badge", count);
        mContext.sendBroadcast(new Intent("receiver_key_update_cart_badge_count"));
        mAdapter.notifyDataSetChanged();
        updateTotal();
    }

    private void updateTotal() {
        // Float sum of price times quantity over selected rows only. Example: selected rows of
        // 12.5 × 2 and 3 × 1 give 28.0.
        float total = 0;
        for (GoodList.DataEntity good : mGoods) {
            if (good.isSelected()) {
                total += good.getSRPrice() * good.getGoodCount();
            }
        }
        // The total is formatted with a pattern from a string resource.
        mTvTotal.setText("合计：" + String.format(getString(R.string.categray_goodlist_good_price), total));
    }

    @Override
    public void onGoodSelected(int position) {
        // position indexes mGoods, the same list the adapter shows; the selected flag lives on the
        // entity itself.
        mGoods.get(position).setSelected(true);
        updateTotal();
    }

    @Override
    public void unGoodSelected(int position) {
        mGoods.get(position).setSelected(false);
        updateTotal();
    }

    @Override
    public void onMinus(int position) {
        GoodList.DataEntity good = mGoods.get(position);
        // Minus stops at 1. A row reaches zero only through the long-press delete.
        if (good.getGoodCount() > 1) {
            // The shown count changes only when the reply arrives.
            postCart(good, good.getGoodCount() - 1);
        }
    }

    @Override
    public void onPlus(int position) {
        GoodList.DataEntity good = mGoods.get(position);
        // No upper limit is checked here.
        postCart(good, good.getGoodCount() + 1);
    }
}
