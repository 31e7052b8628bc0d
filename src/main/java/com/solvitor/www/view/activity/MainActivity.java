/*
 * Runs the app's main screen: a ViewPager of four tab fragments (home, category, cart, mine) under
 * a bottom bar of four tabs whose icon and label highlight follows the current page. Tab clicks,
 * page swipes, home-page link callbacks and static flags set elsewhere all lead to setSelect or
 * setTab, which reset every tab and then highlight one. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, redraws the cart badge from a count kept in shared
 * preferences. Link URLs from the home fragment are parsed for a "mid" value that picks a category
 * on the category tab, or an "id" value that opens a goods detail screen.
 */
package com.solvitor.www.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.solvitor.www.R;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.service.LocationService;
import com.solvitor.www.util.logAndtoast.L;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.fragment.BaseFragment;
import com.solvitor.www.view.fragment.ClassTypeFragment;
import com.solvitor.www.view.fragment.HomePagerFragment;
import com.solvitor.www.view.fragment.MineStewardFragment;
import com.solvitor.www.view.fragment.ShoppingCartFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, BaseFragment.IFChangeDomainClickListener,
        HomePagerFragment.IAdPositionLinkOnClickListener, HomePagerFragment.ILinkOnClickListener, HomePagerFragment.ISlideshowViewLinkOnClickListener {

    /**
     * Other screens set these static flags to ask for a tab on the next onResume, and each flag is
     * cleared once applied. If several are set, onResume handles them in the order mine, cart,
     * category, home, so the last one applied wins; home overrides all the others.
     */
    public static boolean isShowCart = false;
    public static boolean isShowHome = false;
    public static boolean isShowCategory = false;
    public static boolean isShowMine = false;

    /**
     * Viewpager
     */
    private ViewPager mViewPager;

    /**
     * 适配器
     */
    private FragmentPagerAdapter mAdapter;
    /**
     * 装载Fragment的集合
     */
    private List<Fragment> mFragments;

    /**
     * 4个Tab
     */
    private LinearLayout mTabMain;
    private LinearLayout mTabClassType;
    private LinearLayout mTabShoppingCart;
    private LinearLayout mTabMine;

    /**
     * 4个Tab对应的ImageButton
     */
    private ImageButton mImgMain;
    private ImageButton mImgClassType;
    private BGABadgeImageView mImgShoppingCart;
    private ImageButton mImgMine;

    /**
     * 4个Tab对应的文字标题
     */
    private TextView mTvMain;
    private TextView mTvClassType;
    private TextView mTvShoppingCart;
    private TextView mTvMine;

    /**
     * 按下时字体变成橙黄色
     */
    private static final String FONT_PRESSED_COLOR = "#F19017";

    /**
     * Kept as a field because both link handlers call setSelectedByLinkMid on it before switching
     * to page index 1.
     */
    private ClassTypeFragment mTab02;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        setContentView(R.layout.activity_main);
        // 注册购物车角标广播
        registerReceiver(updateBadgeCountReceiver, new IntentFilter("receiver_key_update_cart_badge_count"));
        // 初始化界面
        initView();
        // initEvent and setSelect(0) both depend on the views and adapter that initView sets up,
        // so this order must be kept.
        initEvent();
        // 选中第一个
        setSelect(0);

    }

    private void initEvent() {
        mTabMain.setOnClickListener(this);
        mTabClassType.setOnClickListener(this);
        mTabShoppingCart.setOnClickListener(this);
        mTabMine.setOnClickListener(this);
    }

    /**
     * The broadcast only signals a change; the count is read from SPUtils under
     * "key_main_cart_badge", defaulting to 0. Senders must therefore store the count before
     * sending. Zero hides the badge and any other value is shown as text, so 3 shows "3".
     */
    private BroadcastReceiver updateBadgeCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("receiver_key_update_cart_badge_count")) {
                int badgeCount = (Integer) SPUtils.get(MainActivity.this, "key_main_cart_badge", 0);
                if (badgeCount == 0) {
                    mImgShoppingCart.hiddenBadge();
                } else {
                    mImgShoppingCart.showTextBadge("" + badgeCount);
                }
            }
        }
    };

    private void initView() {
        // 获取ViewPager
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        // 获取四个导航选项的容器
        mTabMain = (LinearLayout) findViewById(R.id.id_tab_main);
        mTabClassType = (LinearLayout) findViewById(R.id.id_tab_classtype);
        mTabShoppingCart = (LinearLayout) findViewById(R.id.id_tab_shopping_cart);
        mTabMine = (LinearLayout) findViewById(R.id.id_tab_mine);

        // 获取四个导航选项的ImageButton
        mImgMain = (ImageButton) findViewById(R.id.id_tab_main_img);
        mImgClassType = (ImageButton) findViewById(R.id.id_tab_classtype_img);
        mImgShoppingCart = (BGABadgeImageView) findViewById(R.id.id_tab_shopping_cart_img);
        // The badge starts hidden and only appears once the receiver reads a non-zero count.
        mImgShoppingCart.hiddenBadge();
        mImgMine = (ImageButton) findViewById(R.id.id_tab_mine_img);

        // 获取四个导航选项的字体标语控件
        mTvMain = (TextView) findViewById(R.id.id_tv_main);
        mTvClassType = (TextView) findViewById(R.id.id_tv_classtype);
        mTvShoppingCart = (TextView) findViewById(R.id.id_tv_shoppingcart);
        mTvMine = (TextView) findViewById(R.id.id_tv_mine);

        // 把Fragment添加到List集合里面
        mFragments = new ArrayList<Fragment>();
        // 界面重建时 FragmentManager 已恢复了各 Tab 的 Fragment，用它们而不是新建
        HomePagerFragment mTab01 = (HomePagerFragment) restoredOrNew(0, new HomePagerFragment());
        // The listeners are set on whichever instance restoredOrNew returned, so a restored home
        // fragment also reports its clicks to this activity.
        mTab01.setiAdPositionLinkOnClickListener(this);
        mTab01.setiLinkOnClickListener(this);
        mTab01.setISlideshowViewLinkOnClickListener(this);
        mTab02 = (ClassTypeFragment) restoredOrNew(1, new ClassTypeFragment());
        Fragment mTab04 = restoredOrNew(2, new ShoppingCartFragment());
        Fragment mTab05 = restoredOrNew(3, new MineStewardFragment());
        // The order of this list fixes the page indexes 0 to 3 that setSelect, onClick, onResume
        // and the link handlers all rely on.
        mFragments.add(mTab01);
        mFragments.add(mTab02);
        mFragments.add(mTab04);
        mFragments.add(mTab05);
        // 初始化适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

        };
        mViewPager.setAdapter(mAdapter);
        // 设置程序打开后把全部的Fragment都加载到内存当中
        mViewPager.setOffscreenPageLimit(4);

        // 实现页面切换的监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int currentItem = mViewPager.getCurrentItem();
                // Only the tab styling is updated here, because the pager has already moved to
                // this page and calling setCurrentItem again would be redundant.
                setTab(currentItem);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * FragmentPagerAdapter 以 "android:switcher:ViewPager的id:位置" 为 tag 添加 Fragment
     */
    private Fragment restoredOrNew(int position, Fragment fragment) {
        // For position 2 the tag is "android:switcher:" plus the pager's id plus ":2". If a
        // fragment with that tag exists it is returned; otherwise the freshly built one passed in
        // is used. That new instance is always constructed, and it is simply dropped when a
        // restored fragment is found.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + position);
        return restored != null ? restored : fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isShowMine){
            setSelect(3);
            isShowMine = false;
        }
        if(isShowCart){
            setSelect(2);
            isShowCart = false;
        }
        if(isShowCategory){
            setSelect(1);
            isShowCategory = false;
        }
        if(isShowHome){
            setSelect(0);
            isShowHome = false;
        }
        // When StoreMember returns no member, the cart badge is hidden whatever count is stored.
        MemberInfo memberInfo = StoreMember.getInstance().getMember(this);
        if (memberInfo == null) {
            mImgShoppingCart.hiddenBadge();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab container id maps to the page index of its fragment in mFragments.
        switch (v.getId()) {
            case R.id.id_tab_main:
                setSelect(0);
                break;
            case R.id.id_tab_classtype:
                setSelect(1);
                break;
            case R.id.id_tab_shopping_cart:
                setSelect(2);
                break;
            case R.id.id_tab_mine:
                setSelect(3);
                break;
        }
    }

    /**
     * 设置当前是哪一个Tab
     *
     * @param i Tab的下标
     */
    private void setSelect(int i) {
        // 设置字体和ImageButton颜色改变
        setTab(i);
        // 设置当前的ViewPager内容是哪一个Fragment
        mViewPager.setCurrentItem(i);
    }

    /**
     * 设置选中Tab的图片和字体颜色，其他Tab重置
     */
    private void setTab(int i) {
        // 首先把其他所有的ImageButton和字体,都重置为都一种颜色
        resetImgs();
        // 根据i确定哪一个Tab选择为橙黄色
        switch (i) {
            case 0:
                mImgMain.setImageResource(R.drawable.tab_main_pressed);
                mTvMain.setTextColor(Color.parseColor(FONT_PRESSED_COLOR));
                break;
            case 1:
                mImgClassType.setImageResource(R.drawable.tab_classtype_pressed);
                mTvClassType.setTextColor(Color.parseColor(FONT_PRESSED_COLOR));
                break;
            case 2:
                mImgShoppingCart.setImageResource(R.drawable.tab_shoppingcart_pressed);
                mTvShoppingCart.setTextColor(Color.parseColor(FONT_PRESSED_COLOR));
                break;
            case 3:
                mImgMine.setImageResource(R.drawable.tab_mine_pressed);
                mTvMine.setTextColor(Color.parseColor(FONT_PRESSED_COLOR));
                break;
            // Any index outside 0 to 3 leaves every tab in the reset state that resetImgs set.
            default:
                break;
        }

    }

    /**
     * 把四个Tab图片都设置为默认状态
     */
    private void resetImgs() {
        // This sets all four tabs to their normal icon and white text, so setTab can then
        // highlight exactly one of them.
        mImgMain.setImageResource(R.drawable.tab_main_normal);
        mImgClassType.setImageResource(R.drawable.tab_classtype_normal);
        mImgShoppingCart.setImageResource(R.drawable.tab_shoppingcart_normal);
        mImgMine.setImageResource(R.drawable.tab_mine_normal);

        // 把四个字体标语变成默认颜色
        mTvMain.setTextColor(Color.parseColor("#FFFFFF"));
        mTvClassType.setTextColor(Color.parseColor("#FFFFFF"));
        mTvShoppingCart.setTextColor(Color.parseColor("#FFFFFF"));
        mTvMine.setTextColor(Color.parseColor("#FFFFFF"));

    }

    @Override
    public void onChangeDomainClick() {
        // The main screen finishes after launching the address chooser, so leaving that screen
        // does not return to this instance.
        Intent intent = new Intent(this, ChooseAddressActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Besides unregistering the badge receiver, this stops LocationService, which ties the
        // service's lifetime to this activity.
        super.onDestroy();
        // 取消购物车角标广播
        if (updateBadgeCountReceiver != null) {
            unregisterReceiver(updateBadgeCountReceiver);
        }
        // 关闭定位服务
        stopService(new Intent(this, LocationService.class));
    }
    @Override
    public void onAdPositionLinkOnClickListener(View v) {
        // The first two ad slots open the category tab, the third starts DomainAddressActivity and
        // the fourth opens the mine tab. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.layout_first:
                setSelect(1);
                break;
            case R.id.layout_second:
                setSelect(1);
                break;
            case R.id.layout_three:
                Intent intent = new Intent(this, DomainAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_four:
                setSelect(3);
                break;
        }
    }

    @Override
    public void onLinkOnClickListener(View v, String url) {
        // Null, empty or query-less URLs are ignored. goodsIdStr is never filled in here; goods
        // links are instead handed whole to onSlideshowLinkOnClickListener.
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String midStr = "";
            String goodsIdStr = "";
            // The value after the first "mid=", up to the next "&", becomes midStr. For
            // "FormSendFlash?a=1&mid=12&b=2" that gives "12".
            if (url.startsWith(LINK_TO_CATEGRAY) && url.contains("&mid")) {
                String[] sarray = url.split("mid=");
                midStr = sarray[1].split("&")[0];
            }
            L.e("midStr = " + midStr + " goodsId = " + goodsIdStr);
            // A found mid only has an effect when the click came from one of the four image ids
            // listed; for any other view nothing happens. A mid that is not numeric makes
            // Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(midStr)) {
                switch (v.getId()) {
                    case R.id.img_limit_shop:
                    case R.id.img_sp_left:
                    case R.id.img_sp_right_top:
                    case R.id.img_sp_right_bottom:
                        mTab02.setSelectedByLinkMid(Integer.parseInt(midStr));
                        setSelect(1);
                        break;
                }
            } else if (url.startsWith(LINK_TO_GOODSDETAIL)) {
                onSlideshowLinkOnClickListener(url);
            }
        }
    }

    /**
     * Link URLs are routed by these prefixes: category links begin with the first one and goods
     * detail links with the second.
     */
    private final String LINK_TO_CATEGRAY = "FormSendFlash";
    private final String LINK_TO_GOODSDETAIL = "FormGoodsDetail";
    @Override
    public void onSlideshowLinkOnClickListener(String url) {
        // The prefix decides which value is looked for, so at most one of midStr and goodsIdStr is
        // ever filled. A mid switches the category fragment and then selects page index 1. A goods
        // id opens GoodsDetailActivity instead.
        String midStr = "";
        String goodsIdStr = "";
        if (url.contains("?")) {
            if (url.startsWith(LINK_TO_CATEGRAY)) {
                if (url.contains("&mid")) {
                    String[] sarray = url.split("mid=");
                    midStr = sarray[1].split("&")[0];
                }
            }else if (url.startsWith(LINK_TO_GOODSDETAIL)) {
                // The goods id is only read when it is the first query parameter, since the check
                // looks for "?id=". For example, "FormGoodsDetail?x=1&id=57" yields no id and
                // nothing happens.
                if (url.contains("?id=")) {
                    // For "FormGoodsDetail?id=57&b=2" this gives ["FormGoodsDetail?", "57&b=2"], so
                    // goodsIdStr is "57".
                    String[] sarray = url.split("id=");
                    goodsIdStr = sarray[1].split("&")[0];
                }
            }
            L.e("midStr = " + midStr + " goodsId = " + goodsIdStr);
            if (!TextUtils.isEmpty(midStr)) {
                mTab02.setSelectedByLinkMid(Integer.parseInt(midStr));
                setSelect(1);
            }else if(!TextUtils.isEmpty(goodsIdStr)){
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                // The domain id is read from shared preferences under "sp_domain_id", and 0 is
                // used if it has never been stored.
                intent.putExtra("domainId", (Integer) SPUtils.get(this, "sp_domain_id", 0));
                intent.putExtra("productId", Integer.parseInt(goodsIdStr));
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the time in milliseconds of the last back press that showed the exit hint. It starts
     * at 0, so the first back press always shows the hint.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // A second back press within 2000 ms ends the process with System.exit(0). For
                // example, a first press at 10000 shows the hint; a press at 11500 is 1500 ms
                // later and exits, while a press at 12500 would show the hint again and restart
                // the window. Returning true consumes the press, so the default back handling does
                // not finish the activity.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次返回键退出融大管家", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else {
                    System.exit(0);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
