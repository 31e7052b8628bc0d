/*
 * Tests the cart tab of the main screen against the test shop server, once logged in and once
 * logged out. The logged-in test follows one cart line through its tick, count buttons and delete.
 * Along the way it checks the ticked total and the tab's badge as the server's counts change. The
 * logged-out test checks that the tab asks for login. The helpers are package-level so other
 * screen tests can read text and click with the main looper drained.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The cart tab: list, ticked total, count on the server, delete, badge; logged out a login prompt. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Text of the TextView with id under v.
     */
    static String text(View v, int id) {
        return v.<TextView>findViewById(id).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        // Runs work posted by the click before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartListsTotalsTheTickedGoodsChangesCountsAndDeletes() {
        TestShop.login(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> c = GoodsDetailTest.main();
        BGABadgeImageView badge = c.get().findViewById(R.id.id_tab_shopping_cart_img);
        // The badge appears once the cart count arrives, showing 2, the starting quantity of the
        // only line.
        TestShop.waitUntil(badge::isShowBadge);
        assertEquals("2", badge.getBadgeViewHelper().getBadgeText());
        c.get().findViewById(R.id.id_tab_shopping_cart).performClick();
        // The cart is page 2 of the main view pager.
        View cart = page(c.get(), 2);
        ListView list = cart.findViewById(R.id.id_listview_shopping_cart);
        TestShop.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("东北大米5kg", text(row, R.id.id_tv_shoppingcart_goodlist_good_name));
        assertEquals("城东店", text(row, R.id.id_tv_shoppingcart_goodlist_good_domain));
        // Nothing is ticked at first, so the total is zero; ticking the line at quantity 2 gives
        // 79.80, a unit price of 39.90.
        assertEquals("合计：¥0.00", text(cart, R.id.id_tv_shopping_cart_total));
        click(row.findViewById(R.id.id_checkbox_shoppingcart_good));
        assertEquals("合计：¥79.80", text(cart, R.id.id_tv_shopping_cart_total));

        // Plus waits for the server's new count of 3, after which the total is 3 × 39.90 = 119.70
        // and the badge follows.
        click(row.findViewById(R.id.id_image_shoppingcart_goodlist_good_count_plus));
        TestShop.waitUntil(() -> "3".equals(text(list.getChildAt(0), R.id.id_tv_shoppingcart_goodlist_good_count)));
        assertEquals("合计：¥119.70", text(cart, R.id.id_tv_shopping_cart_total));
        assertEquals("3", badge.getBadgeViewHelper().getBadgeText());
        // Pausing and resuming reloads the cart: ticks are cleared so the total returns to zero,
        // while the count of 3 kept on the server remains.
        c.pause().resume();
        TestShop.waitUntil(() -> "合计：¥0.00".equals(text(cart, R.id.id_tv_shopping_cart_total)));
        assertEquals("3", text(list.getChildAt(0), R.id.id_tv_shoppingcart_goodlist_good_count));
        // Minus twice, waiting for 2 and then 1.
        for (int n = 2; n >= 1; n--) {
            String count = n + "";
            click(list.getChildAt(0).findViewById(R.id.id_image_shoppingcart_goodlist_good_count_minus));
            TestShop.waitUntil(() -> count.equals(text(list.getChildAt(0), R.id.id_tv_shoppingcart_goodlist_good_count)));
        }
        // At 1, minus changes nothing and shows no toast, so the count does not drop below 1.
        click(list.getChildAt(0).findViewById(R.id.id_image_shoppingcart_goodlist_good_count_minus));
        assertEquals("1", text(list.getChildAt(0), R.id.id_tv_shoppingcart_goodlist_good_count));
        assertNull(ShadowToast.getTextOfLatestToast());

        // A long press shows the delete icon on the row; clicking the row then removes it, and the
        // badge hides once the cart is empty.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_image_shoppingcart_delete_good).getVisibility());
        shadowOf(list).performItemClick(0);
        TestShop.waitUntil(() -> list.getChildCount() == 0);
        assertFalse(badge.isShowBadge());
    }

    @Test
    public void loggedOutTheCartAsksToLogIn() {
        MainActivity main = GoodsDetailTest.main().get();
        main.findViewById(R.id.id_tab_shopping_cart).performClick();
        View cart = page(main, 2);
        // Logged out, the login prompt replaces the goods layout, and its button starts
        // LoginActivity.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.id_layout_shopping_cart_un_login).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.id_layout_shopping_cart_goods).getVisibility());
        click(cart.findViewById(R.id.id_btn_shopping_cart_login));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
