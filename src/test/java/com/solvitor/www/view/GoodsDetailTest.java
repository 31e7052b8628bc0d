/*
 * Exercises the goods detail screen with Robolectric against the test server. It covers opening a
 * detail from the home page, the two vertical pages, the favorite heart with and without login,
 * adding to the cart, buy now, the cart icon and sharing. Helpers build the main tabs through the
 * domain chooser and build a detail from an intent or a product id, waiting until its name has
 * loaded. Clicks are followed by an idle of the main looper so posted work runs. Several helpers
 * are static and package-visible, so other test classes in this package reuse them.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.view.activity.ChooseAddressActivity;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.fragment.goodsdetail.GoodsDetailDownFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The goods detail: its pages, favorite, cart, buy now and share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /** The launcher's first domain, then the main tabs (their controller, to pause and resume them). */
    static ActivityController<MainActivity> main() {
        // Waits for the three domain rows, picks the first, then builds the main tabs from the
        // intent the chooser started.
        ChooseAddressActivity chooser = Robolectric.buildActivity(ChooseAddressActivity.class, StartFlowTest.launcher()).setup().get();
        ListView list = chooser.findViewById(R.id.id_listview_domain);
        TestShop.waitUntil(() -> list.getChildCount() == 3);
        shadowOf(list).performItemClick(0);
        // The controller is returned instead of the activity so tests can pause and resume the
        // tabs.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
    }

    static GoodsDetailActivity detail(Intent intent) {
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // A non-empty name means the goods data has arrived.
        TestShop.waitUntil(() -> text(d, R.id.id_tv_goods_detail_name).length() > 0);
        return d;
    }

    static GoodsDetailActivity detail(int productId) {
        // The id travels in the productId extra.
        return detail(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productId", productId));
    }

    static String text(View v, int id) {
        return v.<TextView>findViewById(id).getText().toString();
    }

    static String text(GoodsDetailActivity d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    static void click(View v) {
        v.performClick();
        // Idling runs the work the click posted to the main looper, so its effects are visible on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int heart(GoodsDetailActivity d) {
        // Reports the resource id the heart image's drawable was created from, which tells the
        // plain heart from the pressed one.
        return shadowOf(d.<ImageView>findViewById(R.id.img_collection).getDrawable()).getCreatedFromResId();
    }

    static String started(android.app.Activity a) {
        // Takes the next started intent off the queue, so each call checks a fresh start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aHomeGoodsOpensItsDetailWhosePagesShowItAndBackFinishes() {
        MainActivity main = main().get();
        ViewGroup goodsB = page(main, 0).findViewById(R.id.layout_goods_b);
        // The grid lives in the second child of the goods block, so the wait covers the block
        // filling in.
        TestShop.waitUntil(() -> goodsB.getChildCount() == 2);
        GridView grid = goodsB.getChildAt(1).findViewById(R.id.mGridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        GoodsDetailActivity d = detail(shadowOf(main).getNextStartedActivity());
        assertEquals("抽纸3层×6包", text(d, R.id.id_tv_goods_detail_name));
        assertEquals("¥15.90", text(d, R.id.id_tv_goods_detail_price));
        assertEquals("¥19.90", text(d, R.id.id_tv_goods_detail_market_price));
        ViewGroup slides = d.findViewById(R.id.id_slideshow_goods_detail);
        // The slideshow's first child is its pager, which must hold two images.
        assertEquals(2, ((ViewPager) slides.getChildAt(0)).getAdapter().getCount());

        VerticalViewPager pager = d.findViewById(R.id.verticalViewPager_commoditydetial);
        // Moving to the lower page shows the title and turns the action bar red, and the lower
        // fragment loads the goods' description into its WebView.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_title).getVisibility());
        assertEquals(d.getColor(R.color.main_title_bg_red), ((ColorDrawable) d.findViewById(R.id.layout_action_bar).getBackground()).getColor());
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsDetailDownFragment) {
                assertEquals("柔软亲肤", shadowOf((WebView) f.getView()).getLastLoadDataWithBaseURL().data);
            }
        }
        // The up button returns to the upper page and hides both the title and itself.
        click(d.findViewById(R.id.img_up));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, d.findViewById(R.id.text_title).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.img_up).getVisibility());
        click(d.findViewById(R.id.btn_back));
        assertTrue(d.isFinishing());
    }

    @Test
    public void heartOpensLoginWhoseLoginRefreshesItThenRemovesAndAddsTheFavorite() {
        // Logged out, product 102 shows the plain heart, and tapping the heart opens the login
        // screen.
        GoodsDetailActivity d = detail(102);
        assertEquals(R.drawable.icon_favorite, heart(d));
        click(d.findViewById(R.id.img_collection));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A stored cart count of 2, written before login, must appear on the detail's cart badge
        // once the login refreshes the screen.
        SPUtils.put(d, "key_main_cart_badge", 2);
        LoginTest.logIn(login, TestShop.ACCOUNT, TestShop.PASSWORD);
        TestShop.waitUntil(() -> heart(d) == R.drawable.icon_favorite_pressed);
        assertEquals("2", d.<BGABadgeImageView>findViewById(R.id.img_shop_cart).getBadgeViewHelper().getBadgeText());

        // The heart then toggles: the first tap removes the favorite and the second adds it back.
        click(d.findViewById(R.id.img_collection));
        TestShop.waitUntil(() -> heart(d) == R.drawable.icon_favorite);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.img_collection));
        TestShop.waitUntil(() -> heart(d) == R.drawable.icon_favorite_pressed);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartCountsInBothBadgesAndBuyNowAndTheCartIconOpenTheCartTab() {
        TestShop.login(RuntimeEnvironment.getApplication());
        // The main tabs are built before the detail, so their cart badge can be checked after the
        // detail adds to the cart.
        ActivityController<MainActivity> main = main();
        GoodsDetailActivity d = detail(102);
        BGABadgeImageView badge = d.findViewById(R.id.img_shop_cart);
        click(d.findViewById(R.id.btn_add_cart));
        // Adding one goods brings both the detail's badge and the main tab's badge to 3.
        TestShop.waitUntil(() -> "3".equals(badge.getBadgeViewHelper().getBadgeText()));
        BGABadgeImageView tabBadge = main.get().findViewById(R.id.id_tab_shopping_cart_img);
        assertEquals("3", tabBadge.getBadgeViewHelper().getBadgeText());

        // Buy now sets MainActivity's static isShowCart flag and starts the main screen. Resuming
        // the existing tabs then shows page 2, the cart, with the count at 4.
        click(d.findViewById(R.id.btn_buy_now));
        TestShop.waitUntil(() -> MainActivity.isShowCart);
        assertEquals(MainActivity.class.getName(), started(d));
        main.pause().resume();
        assertEquals(2, main.get().<ViewPager>findViewById(R.id.id_viewpager).getCurrentItem());
        assertEquals("4", tabBadge.getBadgeViewHelper().getBadgeText());

        // Leaving the cart tab first means the later check proves that the cart icon itself
        // switched back to page 2.
        main.get().findViewById(R.id.id_tab_main).performClick();
        click(d.findViewById(R.id.img_shop_cart));
        assertEquals(MainActivity.class.getName(), started(d));
        main.pause().resume();
        assertEquals(2, main.get().<ViewPager>findViewById(R.id.id_viewpager).getCurrentItem());
    }

    @Test
    public void loggedOutTheCartButtonsOpenLogin() {
        GoodsDetailActivity d = detail(101);
        // Each button is tried on its own, and each must start login.
        for (int id : new int[]{R.id.btn_add_cart, R.id.btn_buy_now, R.id.img_shop_cart}) {
            click(d.findViewById(id));
            assertEquals(LoginActivity.class.getName(), started(d));
        }
        // Logged out, no badge is shown.
        assertFalse(d.<BGABadgeImageView>findViewById(R.id.img_shop_cart).isShowBadge());
    }

    @Test
    public void shareOpensTheChooserWithTheLinkAndTheFirstImage() {
        GoodsDetailActivity d = detail(101);
        click(d.findViewById(R.id.btn_pop));
        // The share entry sits in the popup that the menu button opens.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_tv_pop_share));
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent; its text must carry both the goods link and the
        // first image's address.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://www.steward-mall.example"));
        assertTrue(text, text.contains("http://m.steward-mall.example:8004/img/g101.png"));
    }
}
