/*
 * Drives MainActivity's home tab under Robolectric against the server TestShop runs for the class,
 * then checks what the home page shows and where its taps lead. The static helpers from
 * StartFlowTest open the main activity and reach a tab's page view or fragment, and the local
 * helpers read a label or sum up a goods layout as text. The tests cover the four ad texts, the
 * slide count, the goods sections, the goods detail intents and their productId extra, and the tab
 * switches from tiles and special images. They also cover reloading after a recreate, after
 * pull-to-refresh and after a lost network comes back, and how showGoodsType groups goods. Every
 * state that only appears after a later load is polled with TestShop.waitUntil, not asserted at
 * once.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.drag;
import static com.solvitor.www.view.StartFlowTest.openMain;
import static com.solvitor.www.view.StartFlowTest.page;
import static com.solvitor.www.view.StartFlowTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.entities.AdPosition;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.fragment.HomePagerFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home tab: what the ad positions fill, where its links lead, and when it reloads. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {

    /**
     * The server is started once before the first test and stopped in stop after the last, so
     * every test in the class uses one running server.
     */
    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Reads the text of the TextView with this id under v; an id that is absent there gives null
     * from findViewById and so a NullPointerException.
     */
    private static String text(View v, int id) {
        return v.<TextView>findViewById(id).getText().toString();
    }

    /** Each section of a goods layout as "title:cells". */
    private static String sections(View home, int layoutId) {
        // Each section adds its title, a colon, its grid adapter's count and a space. For example,
        // sections titled X with 2 cells and Y with 1 give "X:2 Y:1 ", and trim drops the last
        // space. An empty layout gives "".
        StringBuilder sb = new StringBuilder();
        ViewGroup layout = home.findViewById(layoutId);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View section = layout.getChildAt(i);
            sb.append(text(section, R.id.text_title_type)).append(':')
                    .append(section.<GridView>findViewById(R.id.mGridView).getAdapter().getCount()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * The index of the main ViewPager's current page is the tab index, which the other tests
     * compare against 1 for the category tab.
     */
    private static int currentTab(MainActivity main) {
        return main.<ViewPager>findViewById(R.id.id_viewpager).getCurrentItem();
    }

    @Test
    public void homeShowsTheAdPositionsAndAGoodsCellOpensItsDetail() {
        MainActivity main = openMain(0);
        View home = page(main, 0);
        assertEquals("每日签到 优惠券 门店地址 会员卡", text(home, R.id.text_first) + " " + text(home, R.id.text_second)
                + " " + text(home, R.id.text_three) + " " + text(home, R.id.text_four));
        // The slideshow's first child is cast to the ViewPager that holds the slides, so its
        // adapter count is the number of slides.
        ViewPager slides = (ViewPager) home.<ViewGroup>findViewById(R.id.slideshowView).getChildAt(0);
        assertEquals(2, slides.getAdapter().getCount());
        assertEquals("大管家认证:2", sections(home, R.id.layout_goods_a));
        assertEquals("酒水饮料:2 日用百货:1", sections(home, R.id.layout_goods_b));

        // Child 1 of layout_goods_b is the second section, the one with a single cell in the
        // string above; its first cell is the goods checked and tapped here.
        View section = home.<ViewGroup>findViewById(R.id.layout_goods_b).getChildAt(1);
        GridView grid = section.findViewById(R.id.mGridView);
        assertEquals("抽纸3层×6包", text(grid.getChildAt(0), R.id.text_home_goods_name));
        assertEquals("¥15.90", text(grid.getChildAt(0), R.id.text_home_goods_price));
        // Clicks position 0 through the grid's item click listener. getIntExtra falls back to 0,
        // so a missing productId extra fails the 105 check.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(105, detail.getIntExtra("productId", 0));
    }

    @Test
    public void tilesSlidesAndSpecialImagesFollowTheirLinks() {
        MainActivity main = openMain(0);
        View home = page(main, 0);
        // Each row pairs a tile's view id with the tab index that tapping it must switch to.
        int[][] tiles = {{R.id.layout_first, 1}, {R.id.layout_second, 1}, {R.id.layout_four, 3}};
        for (int[] tile : tiles) {
            // Going back to the home tab before each tap means a switch is really seen, not left
            // over from the last tile.
            main.findViewById(R.id.id_tab_main).performClick();
            home.findViewById(tile[0]).performClick();
            assertEquals(tile[1], currentTab(main));
        }
        // The category list is taken once, before the taps, so the waits below poll that same view
        // for the row the link selects.
        ListView types = page(main, 1).findViewById(R.id.id_listview_class_type);
        main.findViewById(R.id.id_tab_main).performClick();
        home.findViewById(R.id.img_sp_right_top).performClick();
        assertEquals(1, currentTab(main));
        // The right-top image must select category row 1, and the right-bottom image row 2; the
        // selection is polled because it shows up only after the tab switch.
        TestShop.waitUntil(() -> types.getCheckedItemPosition() == 1);
        main.findViewById(R.id.id_tab_main).performClick();
        home.findViewById(R.id.img_sp_right_bottom).performClick();
        assertEquals(1, currentTab(main));
        TestShop.waitUntil(() -> types.getCheckedItemPosition() == 2);

        ViewPager slides = (ViewPager) home.<ViewGroup>findViewById(R.id.slideshowView).getChildAt(0);
        // The slide at child 1 of the slide pager opens goods 103.
        slides.getChildAt(1).performClick();
        assertEquals(103, shadowOf(main).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void aRecreatedMainActivityKeepsTheHomeLinks() {
        openMain(0);
        // The test's own MainActivity is built here and recreated through its controller, so get()
        // returns the new instance and the checks run on it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.recreate().get();
        View home = page(main, 0);
        // Waits until the recreated home page has loaded its goods, then checks that the
        // right-bottom image still switches to tab 1 and selects category row 2.
        TestShop.waitUntil(() -> home.<ViewGroup>findViewById(R.id.layout_goods_a).getChildCount() > 0);
        home.findViewById(R.id.img_sp_right_bottom).performClick();
        assertEquals(1, currentTab(main));
        ListView types = page(main, 1).findViewById(R.id.id_listview_class_type);
        TestShop.waitUntil(() -> types.getCheckedItemPosition() == 2);
    }

    @Test
    public void pullToRefreshReloadsWithoutTheProgressDialog() {
        MainActivity main = openMain(0);
        View home = page(main, 0);
        ViewGroup goodsA = home.findViewById(R.id.layout_goods_a);
        // Emptying goods A first means that a child count of 1 can only come from the reload the
        // drag starts.
        goodsA.removeAllViews();
        // Drags from y 10 down to y 600 at x 100 on the swipe refresh layout, which is a pull down
        // from the top.
        drag(home.findViewById(R.id.swipeRefreshLayout), 100, 10, 100, 600);
        // The latest dialog must not be showing, both right after the pull and after the reload
        // has refilled goods A.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestShop.waitUntil(() -> goodsA.getChildCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNetworkRegainedAfterALossReloads() {
        MainActivity main = openMain(0);
        ViewGroup goodsA = page(main, 0).findViewById(R.id.layout_goods_a);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(MainActivity.CONNECTIVITY_SERVICE);
        // The active network info is kept so it can be put back later; setting null and
        // broadcasting CONNECTIVITY_ACTION acts as the loss.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The idle lets the loss broadcast be handled before goods A is cleared, so only a reload
        // after the network comes back can refill it.
        shadowOf(Looper.getMainLooper()).idle();
        goodsA.removeAllViews();
        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestShop.waitUntil(() -> goodsA.getChildCount() == 1);
    }

    @Test
    public void sectionsGroupGoodsByPositionIds() {
        MainActivity main = openMain(0);
        // In this data, position 650 has SKUs 1 and 3, 641 has SKU 2 and 700 has SKU 4. Positions
        // 651 and 650 have parent 644, and 700 has parent 1.
        AdPosition ad = new Gson().fromJson("{\"data\":{\"V_GoodsSKUCatListList\":[{\"positionId\":650,\"SKUId\":1},"
                + "{\"positionId\":641,\"SKUId\":2},{\"positionId\":650,\"SKUId\":3},{\"positionId\":700,\"SKUId\":4}],"
                + "\"adPositionList\":[{\"id\":651,\"parentId\":644,\"name\":\"空\"},{\"id\":650,\"parentId\":644,\"name\":\"甲\"},"
                + "{\"id\":700,\"parentId\":1,\"name\":\"别处\"}]}}", AdPosition.class);
        ((HomePagerFragment) tab(main, 0)).showGoodsType(ad);
        // Layout A expects one section holding the single SKU with position 641. Layout B expects
        // one section per position with parent 644, in list order, counting that position's SKUs:
        // 651 has 0 and 650 has 2. Position 700, whose parent is 1, gets no section.
        assertEquals("大管家认证:1", sections(page(main, 0), R.id.layout_goods_a));
        assertEquals("空:0 甲:2", sections(page(main, 0), R.id.layout_goods_b));
    }
}
