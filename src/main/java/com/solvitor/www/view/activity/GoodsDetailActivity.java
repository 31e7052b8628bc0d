/*
 * Shows one product, picked by the "productId" intent extra, on a two-page vertical pager, and
 * wires the bottom bar for favorites, the cart and buying. onCreate starts the async SKU request,
 * checks the favorite state and sets the cart badge, then builds the pager. getData parses the
 * response, fills imgUrls for sharing and passes the data to every IOnDataResolvedListener
 * registered by then. Page changes go to the single IOnCurFragmentListener and switch the title
 * bar between transparent (page 0) and red with a title (page 1). The
 * "receiver_key_update_collection" broadcast re-runs the favorite check and badge update. Cart
 * requests go through CartNetHelper, and isBuyNow decides what its callback does.
 */
package com.solvitor.www.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.solvitor.www.R;
import com.solvitor.www.customview.dialog.DialogProgressBar;
import com.solvitor.www.customview.pop.MyPopWindow;
import com.solvitor.www.entities.AddGoodsToCart;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.IsCollection;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.entities.ProductMessage;
import com.solvitor.www.net.CartNetHelper;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.logAndtoast.T;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.fragment.goodsdetail.GoodsDetailDownFragment;
import com.solvitor.www.view.fragment.goodsdetail.GoodsDetailUpFragment;
import com.squareup.okhttp.Request;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 商品详情
 * Product detail screen. A vertical pager shows the top page (index 0) and the detail page
 * (index 1); the bottom bar handles favorites, the cart and buying.
 */
public class GoodsDetailActivity extends FragmentActivity implements View.OnClickListener, CartNetHelper.IonAddGoodsToCartListener, MyPopWindow.IShareListener {

    private static final String TAG = "GoodsDetailActivity";
    private RelativeLayout layout_actionbar;
    private ImageButton btn_back, btn_pop;
    private TextView text_title;
    private GoodsDetailDownFragment goodsDetailDownFragment;
    private GoodsDetailUpFragment goodsDetailUpFragment;
    private Context context;
    /**
     * Only one page listener is held; it is called from onPageSelected with the new page index.
     */
    private IOnCurFragmentListener iOnCurFragmentListener;

    /**
     * A later call replaces the earlier listener, and passing null stops page notifications.
     */
    public void setiOnCurFragmentListener(IOnCurFragmentListener iOnCurFragmentListener) {
        this.iOnCurFragmentListener = iOnCurFragmentListener;
    }

    /**
     * Receives 0 when the top page is selected and 1 for the detail page.
     */
    public interface IOnCurFragmentListener {
        void onCurDownFragmentListener(int current);
    }

    /**
     * Null means no logged-in member. updateCollection and onResume set it, and the cart, favorite
     * and badge paths check it before doing anything.
     */
    private MemberInfo mCurMemberInfo;
    /**
     * One dialog is shared by every request here: each onBefore shows it and each onAfter
     * dismisses it.
     */
    private DialogProgressBar progress;
    /**
     * Product SKU id from the intent, 0 when the extra is missing; it is sent with the SKU,
     * favorite and cart requests.
     */
    private int id;
    /**
     * Read from shared preferences with 0 as the default and sent only with the GetGoodsSKU
     * request.
     */
    private int domainid;
    private VerticalViewPager verticalViewPager;
    /**
     * Holds the two pages in display order; DummyAdapter serves pages from this list.
     */
    private List<Fragment> myFragmentList;
    private BGABadgeImageView img_shop_cart;
    private ImageView img_collection, img_up;
    private Button btn_add_cart, btn_buy_now;
    private String mCurMemberId;
    /**
     * Mirrors the server's favorite state. postIsCollection, addFavorite and deleteFavorite set
     * it, and the favorite click reads it to choose between adding and deleting.
     */
    private boolean isSaveFavorite = false;
    /**
     * Set by the two bottom buttons just before the cart request and read when the cart callback
     * arrives.
     */
    private boolean isBuyNow = false;
    /**
     * Absolute image URLs; each getData response appends to this list, and shareGoods uses only
     * the first entry.
     */
    private List<String> imgUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        context = this;

        // Empties the listener list at creation, so only listeners added after this point receive
        // the parsed data.
        dataResolvedList.clear();

        // The dialog must exist before getData and postIsCollection run, because their callbacks
        // show and dismiss it.
        progress = DialogProgressBar.showProgress(this);

        //获取intent上面传过来的产品ID
        id = getIntent().getIntExtra("productId", 0);

        // Only getData uses this value, where it is sent in the request query.
        domainid = (int) SPUtils.get(this, "sp_domain_id", 0);

        //注册广播
        registerReceiver(updateCollectionReceiver, new IntentFilter("receiver_key_update_collection"));

        getData();

        // Must run before updateCollection and udpateBadge, which touch img_collection and
        // img_shop_cart.
        initView();

        // Loads mCurMemberInfo, so it has to come before udpateBadge; without a member,
        // udpateBadge leaves the badge untouched.
        updateCollection();

        udpateBadge();

        goodsDetailUpFragment = GoodsDetailUpFragment.newInstance();
        goodsDetailDownFragment = GoodsDetailDownFragment.newInstance();

        myFragmentList = new ArrayList<>();
        // The add order fixes the page index: the up fragment is page 0 and the down fragment is
        // page 1.
        myFragmentList.add(goodsDetailUpFragment);
        myFragmentList.add(goodsDetailDownFragment);


        verticalViewPager = (VerticalViewPager) findViewById(R.id.verticalViewPager_commoditydetial);
        verticalViewPager.setAdapter(new DummyAdapter(getSupportFragmentManager()));
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));

        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The listener is optional; page changes still update the title bar when none is
                // set.
                if (iOnCurFragmentListener != null) {
                    iOnCurFragmentListener.onCurDownFragmentListener(position);
                }

                // Page 0 hides the title and the up arrow, and page 1 shows both, so the bar
                // always matches the visible page.
                if (position == 0) {
                    resetTitle(false);
                    img_up.setVisibility(View.GONE);
                } else if (position == 1) {
                    resetTitle(true);
                    img_up.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Looks up the action bar and bottom-bar views and sends every click to onClick.
     */
    private void initView() {

        layout_actionbar = (RelativeLayout) findViewById(R.id.layout_action_bar);
        text_title = (TextView) findViewById(R.id.text_title);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_pop = (ImageButton) findViewById(R.id.btn_pop);
        btn_back.setOnClickListener(this);
        btn_pop.setOnClickListener(this);

        img_shop_cart = (BGABadgeImageView) findViewById(R.id.img_shop_cart);
        img_collection = (ImageView) findViewById(R.id.img_collection);
        btn_add_cart = (Button) findViewById(R.id.btn_add_cart);
        btn_buy_now = (Button) findViewById(R.id.btn_buy_now);

        img_shop_cart.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        btn_add_cart.setOnClickListener(this);
        btn_buy_now.setOnClickListener(this);

        img_up = (ImageView) findViewById(R.id.img_up);
        img_up.setOnClickListener(this);
    }

    /**
     * true shows the product-detail title on a red bar; false hides the title and makes the bar
     * transparent.
     */
    public void resetTitle(boolean isOpenMenu) {

        if (isOpenMenu) {
            text_title.setText(R.string.text_product_detail);
            text_title.setVisibility(View.VISIBLE);
            layout_actionbar.setBackgroundColor(getResources().getColor(R.color.main_title_bg_red));


        } else {
            text_title.setVisibility(View.GONE);
            layout_actionbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void onResume() {
        // Fills mCurMemberInfo only while it is null, for example after the user comes back from
        // LoginActivity; a member already held is kept.
        super.onResume();

        if (null == mCurMemberInfo) {
            mCurMemberInfo = StoreMember.getInstance().getMember(this);
        }
    }

    /**
     * The badge count comes from the "key_main_cart_badge" preference. It is shown only for a
     * logged-in member: 0 hides the badge and 3 shows "3".
     */
    private void udpateBadge() {
        int badgeCount = (int) SPUtils.get(this, "key_main_cart_badge", 0);

        if (mCurMemberInfo != null) {
            if (badgeCount == 0) {
                img_shop_cart.hiddenBadge();
            } else {
                img_shop_cart.showTextBadge(badgeCount + "");
            }
        }

    }

    /**
     * Unlike onResume, this reloads the member on every call. It then asks the server whether this
     * SKU is a favorite; with no member the favorite icon is left unchanged.
     */
    private void updateCollection() {

        mCurMemberInfo = StoreMember.getInstance().getMember(this);

        if (mCurMemberInfo != null) {

            mCurMemberId = mCurMemberInfo.getId();

            //判断是否已经收藏商品
            postIsCollection();
        }
    }


    private void postIsCollection() {

        // POSTs skuId and memberId. When code is 1, the boolean in data sets isSaveFavorite and
        // the icon; any other code shows the server's message.
        String url = "http://m.steward-mall.example:8004/AppFavorites/IsCollection";
        L.e(TAG, url);

        Map<String, String> map = new HashMap<>();
        map.put("skuId", id + "");
        map.put("memberId", mCurMemberId);

        OkHttpClientManager.postAsyn(url, map, new MyResultCallback<IsCollection>(GoodsDetailActivity.this) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(IsCollection response) {
                L.e(TAG, response.toString());
                if (response.getCode() == 1) {

                    isSaveFavorite = response.isData();
                    if (isSaveFavorite) {
                        img_collection.setImageResource(R.drawable.icon_favorite_pressed);
                    } else {
                        img_collection.setImageResource(R.drawable.icon_favorite);
                    }
                } else {
                    T.showShort(GoodsDetailActivity.this, response.getMessage());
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
     * 收到更新广播时刷新收藏状态和购物车角标
     */
    private BroadcastReceiver updateCollectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles only the action registered in onCreate and refreshes both the favorite icon
            // and the cart badge.
            if (action.equals("receiver_key_update_collection")) {
                updateCollection();
                udpateBadge();
            }
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_pop:
                // A new popup is built on each click, and its share item calls back into
                // onShareGoodsListener.
                MyPopWindow pop = new MyPopWindow(this);

                pop.setiShareListener(this);

                pop.showPopupWindow(v);
                break;
            case R.id.img_up:
                // Returns the pager to the top page.
                verticalViewPager.setCurrentItem(0);
                break;
            case R.id.btn_add_cart:
                // The flag must be set before the request so that onAddGoodsToCartListener knows
                // whether to open the cart or update the badge.
                isBuyNow = false;
                addGoodsToMemberCart();
                break;
            case R.id.btn_buy_now:
                isBuyNow = true;
                addGoodsToMemberCart();
                break;
            case R.id.img_shop_cart:
                if (mCurMemberInfo == null) {
                    jumpToLoginActivity();
                } else {
                    // Sets the static MainActivity.isShowCart flag before starting MainActivity.
                    // CLEAR_TOP brings an existing MainActivity forward and closes the activities
                    // above it, this one included.
                    MainActivity.isShowCart = true;
                    Intent i = new Intent(this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                break;
            case R.id.img_collection:
                if (mCurMemberInfo == null) {
                    jumpToLoginActivity();
                } else {
                    // The member id is read again on each click, and an empty id makes the click
                    // do nothing.
                    mCurMemberId = mCurMemberInfo.getId();
                    if (!TextUtils.isEmpty(mCurMemberId)) {
                        if (isSaveFavorite) {
                            deleteFavorite();
                        } else {
                            addFavorite();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Without a member this opens login. Otherwise it registers this activity on the CartNetHelper
     * instance before the request, so the result comes back through onAddGoodsToCartListener.
     */
    private void addGoodsToMemberCart() {
        if (mCurMemberInfo == null) {
            jumpToLoginActivity();
        } else {
            mCurMemberId = mCurMemberInfo.getId();
            int kindId = 1;
            String pid = id + "";
            CartNetHelper cartNetHelper = CartNetHelper.getInstance(this);
            cartNetHelper.setIonAddGoodsToCartListener(this);
            cartNetHelper.addGoodsToShoppingCart(kindId, pid, 1, progress);
        }
    }

    /**
     * For buy-now it opens the cart in MainActivity. Otherwise the badge shows the goods count
     * from the response, cast to int; for example, 5 shows "5".
     */
    @Override
    public void onAddGoodsToCartListener(AddGoodsToCart addGoodsToCart) {

        if (isBuyNow) {
            MainActivity.isShowCart = true;
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {

            int cartCount = (int) addGoodsToCart.getData().getGoodsNum();
            img_shop_cart.showTextBadge(cartCount + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in onCreate.
        if (updateCollectionReceiver != null) {
            unregisterReceiver(updateCollectionReceiver);
        }
    }

    /**
     * Called by MyPopWindow when its share item is chosen.
     */
    @Override
    public void onShareGoodsListener() {
        shareGoods();
    }

    private void shareGoods() {
        // ShareSDK is initialised on each share. The first image is added only once getData has
        // filled imgUrls; before that, the share goes out without an image.
        ShareSDK.initSDK(this);//初始化ShareSDK

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("分享");

        oks.setText("测试商品分享");

        // 有图片时使用第一张作为分享图片
        if (imgUrls != null && imgUrls.size() > 0) {
            String url = imgUrls.get(0);

            oks.setImageUrl(url);
        }

        oks.setUrl("http://www.steward-mall.example");
        oks.setTitleUrl("http://www.steward-mall.example");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 获取数据
     */
    public void getData() {

        // The product id and domain id go in the query string of a GET request.
        String url = "http://m.steward-mall.example:8004/AppGoods/GetGoodsSKU" + "?id=" + id + "&domainid=" + domainid;
        L.e(TAG, url);

        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>(GoodsDetailActivity.this) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {

                // A new mapper is built per response. Unknown JSON fields are ignored, and field
                // visibility ANY lets Jackson fill fields that have no setters.
                ObjectMapper mapper = new ObjectMapper();

                //解决：com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException: Unrecognized field
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

                mapper.setVisibilityChecker(VisibilityChecker.Std.defaultInstance().withFieldVisibility(JsonAutoDetect.Visibility.ANY));

                ProductMessage productMessage = null;

                try {

                    // Malformed JSON throws IOException, which the catch turns into an error
                    // toast; in that case no listener is called.
                    productMessage = mapper.readValue(response, ProductMessage.class);


                    if (productMessage != null) {

                        ProductMessage.DataEntity data = productMessage.getData();

                        // A response without data shows an error toast and skips both the image
                        // list and the listeners.
                        if (data == null) {
                            T.showShort(context, R.string.toast_error_data);
                        } else {

                            // Splits the comma-joined relative paths and prefixes each with the
                            // host. For example, "/a.jpg,/b.jpg" gives two URLs, while an empty
                            // string still gives one entry holding only the host prefix.
                            String[] imgurllall = data.getMobileCategoryGoodsSKU().getImgUrlAll().split(",");

                            for (int i = 0; i < imgurllall.length; i++) {
                                imgUrls.add("http://m.steward-mall.example:8004" + imgurllall[i]);
                            }

                            //执行接口回调
                            for (IOnDataResolvedListener listener : dataResolvedList) {
                                // Null entries in the list are skipped.
                                if (listener != null) {
                                    listener.onDataResolvedListener(data);
                                }
                            }
                        }

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    T.showShort(context, R.string.toast_error_data);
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
     * Pages register through addiOnDataResolvedListener to get the parsed product data after
     * getData succeeds.
     */
    public interface IOnDataResolvedListener {
        void onDataResolvedListener(ProductMessage.DataEntity data);
    }

    /**
     * 实例化Listener集合
     */
    private List<IOnDataResolvedListener> dataResolvedList = new ArrayList<>();


    /**
     * Description: 添加一个监听，并添加到listener集合之中
     */
    public void addiOnDataResolvedListener(IOnDataResolvedListener iOnDataResolvedListener) {
        // Duplicates are allowed, so a listener added twice is called twice. A listener added
        // after the response has arrived is not called.
        dataResolvedList.add(iOnDataResolvedListener);
    }

    public void addFavorite() {

        // GETs with skuId and memberId in the query. Code 1 shows a toast, fills the icon and sets
        // the flag; -1 shows an error toast; any other code changes nothing.
        String url = "http://m.steward-mall.example:8004/AppGoods/AddCollect" + "?skuId=" + id + "&memberId=" + mCurMemberId;
        L.e(TAG + "addFavorite", url);

        OkHttpClientManager.getAsyn(url, new MyResultCallback<Common>(GoodsDetailActivity.this) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Common response) {

                L.e(TAG + "addFavorite", response.toString());

                int code = response.getCode();

                if (code == 1) {
                    T.showShort(context, R.string.toast_favorite_success);
                    img_collection.setImageResource(R.drawable.icon_favorite_pressed);
                    isSaveFavorite = true;
                } else if (code == -1) {
                    T.showShort(context, R.string.toast_add_error);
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

    //取消收藏
    private void deleteFavorite() {

        // POSTs skuId with the member id under the "userId" key. Code 1 clears the icon and the
        // flag; any other code shows the server's message.
        String url = "http://m.steward-mall.example:8004/AppFavorites/DelSkuCollent";

        L.e(TAG, url);

        Map<String, String> map = new HashMap<>();
        map.put("skuId", id + "");
        map.put("userId", mCurMemberId);

        OkHttpClientManager.postAsyn(url, map, new MyResultCallback<Common>(GoodsDetailActivity.this) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(Common response) {
                L.e(TAG, response.toString());
                try {
                    if (response.getCode() == 1) {

                        T.showShort(GoodsDetailActivity.this, "取消收藏");

                        img_collection.setImageResource(R.drawable.icon_favorite);
                        isSaveFavorite = false;

                    } else {
                        T.showShort(GoodsDetailActivity.this, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Starts login without finishing this screen, so returning here runs onResume, which picks up
     * a new member.
     */
    private void jumpToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Serves pages straight from myFragmentList, so the page count is that list's size.
     */
    public class DummyAdapter extends FragmentPagerAdapter {

        public DummyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return myFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return myFragmentList.size();
        }
    }
}
