/*
 * Checks MainActivity's four tabs under Robolectric against the server TestShop runs. assertTab
 * compares both the pager index and the four tab label colours. The tests cover taps, swipes, the
 * cart badge broadcast, the back key toast and the static isShowCart flag. They also cover the
 * string links that select a category, open a goods detail or do nothing, and the category tab's
 * two lists, which are polled because they fill after a load.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.openMain;
import static com.solvitor.www.view.StartFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.solvitor.www.view.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, the links that switch them and the category tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * The selected tab's label colour; every other label must be white.
     */
    private static final int ORANGE = Color.parseColor("#F19017");

    /**
     * The server is started once before the first test and stopped in stop after the last.
     */
    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    private static void assertTab(MainActivity main, int tab) {
        assertEquals(tab, main.<ViewPager>findViewById(R.id.id_viewpager).getCurrentItem());
        // Label ids in tab order: index 0 main, 1 category, 2 cart, 3 mine, matching the pager
        // indices.
        int[] texts = {R.id.id_tv_main, R.id.id_tv_classtype, R.id.id_tv_shoppingcart, R.id.id_tv_mine};
        for (int i = 0; i < 4; i++) {
            assertEquals(i == tab ? ORANGE : Color.WHITE, main.<TextView>findViewById(texts[i]).getCurrentTextColor());
        }
    }

    private static ListView list(MainActivity main, int id) {
        return page(main, 1).findViewById(id);
    }

    @Test
    public void tabsFollowTapsSwipesBadgeFlagsAndBack() {
        MainActivity main = openMain(0);
        assertTab(main, 0);
        main.findViewById(R.id.id_tab_mine).performClick();
        assertTab(main, 3);
        // Moving the pager directly, as a swipe does, must also recolour the labels.
        main.<ViewPager>findViewById(R.id.id_viewpager).setCurrentItem(1);
        assertTab(main, 1);

        BGABadgeImageView badge = main.findViewById(R.id.id_tab_shopping_cart_img);
        // The badge count is read from SPUtils after the update broadcast. A count of 3 shows the
        // badge and 0 hides it; each idle lets the receiver run before the check.
        SPUtils.put(main, "key_main_cart_badge", 3);
        main.sendBroadcast(new Intent("receiver_key_update_cart_badge_count"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge.isShowBadge());
        SPUtils.put(main, "key_main_cart_badge", 0);
        main.sendBroadcast(new Intent("receiver_key_update_cart_badge_count"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(badge.isShowBadge());

        // The first back release is handled, returning true, and shows the press-again toast
        // instead of closing.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次返回键退出融大管家", ShadowToast.getTextOfLatestToast());

        // With the static flag set, a newly built MainActivity opens on the cart tab, index 2, and
        // clears the flag.
        MainActivity.isShowCart = true;
        assertTab(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        assertFalse(MainActivity.isShowCart);
    }

    @Test
    public void linksSelectACategoryOpenGoodsOrDoNothing() {
        MainActivity main = openMain(0);
        // A FormSendFlash link with type=1 and mid=13 switches to the category tab, checks row 2
        // and lists one goods.
        main.onSlideshowLinkOnClickListener("FormSendFlash?type=1&mid=13");
        assertTab(main, 1);
        TestShop.waitUntil(() -> list(main, R.id.id_listview_class_goods).getChildCount() == 1);
        assertEquals(2, list(main, R.id.id_listview_class_type).getCheckedItemPosition());

        // A FormGoodsDetail link with id=104 starts the goods detail with productId 104.
        main.onLinkOnClickListener(page(main, 0).findViewById(R.id.img_sp_left), "FormGoodsDetail?id=104");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("productId", 0));

        main.findViewById(R.id.id_tab_main).performClick();
        // A FormNews link and a FormSendFlash link without mid start nothing and leave the home
        // tab selected.
        main.onSlideshowLinkOnClickListener("FormNews?id=7");
        main.onLinkOnClickListener(page(main, 0).findViewById(R.id.img_sp_left), "FormSendFlash?type=1");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTab(main, 0);
    }

    @Test
    public void categoryTabListsCategoriesAndTheSelectedOnesGoods() {
        MainActivity main = openMain(0);
        main.findViewById(R.id.id_tab_classtype).performClick();
        ListView types = list(main, R.id.id_listview_class_type);
        ListView goods = list(main, R.id.id_listview_class_goods);
        // The category tab loads three categories and the first one's two goods, with row 0
        // checked.
        TestShop.waitUntil(() -> types.getChildCount() == 3 && goods.getChildCount() == 2);
        assertEquals(0, types.getCheckedItemPosition());
        assertEquals("东北大米5kg", goods.getChildAt(0).<TextView>findViewById(R.id.text_product_name).getText().toString());

        // Selecting row 1 reloads the goods list. Tapping its second row opens goods 104.
        shadowOf(types).performItemClick(1);
        TestShop.waitUntil(() -> "纯牛奶250ml×12".equals(goods.getChildAt(0).<TextView>findViewById(R.id.text_product_name).getText().toString()));
        goods.getChildAt(1).performClick();
        assertEquals(104, shadowOf(main).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void linkBeforeTheCategoryTabIsShownSelectsTheCategory() {
        // The domain id is stored before the activity is built. The link is followed before the
        // category tab has ever been shown, and it must still check row 1 and list that category's
        // two goods.
        SPUtils.put(RuntimeEnvironment.getApplication(), "sp_domain_id", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onSlideshowLinkOnClickListener("FormSendFlash?type=1&mid=12");
        ListView goods = list(main, R.id.id_listview_class_goods);
        TestShop.waitUntil(() -> goods.getChildCount() == 2
                && "矿泉水550ml×24".equals(goods.getChildAt(1).<TextView>findViewById(R.id.text_product_name).getText().toString()));
        assertEquals(1, list(main, R.id.id_listview_class_type).getCheckedItemPosition());
        assertTab(main, 1);
    }
}
