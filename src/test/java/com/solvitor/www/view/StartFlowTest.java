/*
 * Tests the first-start flow. The launcher activity lists three domains from the test shop server,
 * a tap stores the choice and opens the main tabs, and later starts skip the list. Other screen
 * tests share the helpers here: pick and openMain walk the chooser into MainActivity, tab and page
 * reach a pager fragment and its view, and drag replays a finger gesture on any view. Robolectric
 * records started intents without running them, so each test builds the next activity from the
 * intent the previous one recorded.
 */
package com.solvitor.www.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.util.store.StoreDomain;
import com.solvitor.www.view.activity.ChooseAddressActivity;
import com.solvitor.www.view.activity.DomainAddressActivity;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.activity.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the launcher's domain list, the title bar's domain switch and the domain addresses. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    static Intent launcher() {
        // The intent the system uses to launch the app; the first test checks that its component
        // is the domain chooser.
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Taps the domain row at position in the chooser and starts the main tabs it opens. */
    static MainActivity pick(ChooseAddressActivity chooser, int position) {
        ListView list = chooser.findViewById(R.id.id_listview_domain);
        // Waits for all three domain rows from the server before tapping one.
        TestShop.waitUntil(() -> list.getChildCount() == 3);
        shadowOf(list).performItemClick(position);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The chooser finishes itself after handing over to the main tabs.
        assertTrue(chooser.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** First start through the launcher intent: the domain at position, then the main tabs, home loaded. */
    static MainActivity openMain(int position) {
        MainActivity main = pick(Robolectric.buildActivity(ChooseAddressActivity.class, launcher()).setup().get(), position);
        // Home counts as loaded once the layout_goods_a container has children.
        TestShop.waitUntil(() -> page(main, 0).<ViewGroup>findViewById(R.id.layout_goods_a).getChildCount() > 0);
        return main;
    }

    static Fragment tab(MainActivity main, int tab) {
        // FragmentPagerAdapter tags each fragment "android:switcher:" plus the pager id and
        // position; a page not yet created gives null.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + tab);
    }

    static View page(MainActivity main, int tab) {
        // Throws if tab returns null, so the page must already exist.
        return tab(main, tab).getView();
    }

    /** A finger pressed at (x0, y0), moved in twenty steps to (x1, y1) and lifted. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        // Events are 1 ms apart starting now; for y from 1000 to 0 each move step is 50 px.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 20; k++) {
            // The coordinates are floats, so k / 20 keeps its fraction: step 10 lands halfway
            // between the points.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 20, y0 + (y1 - y0) * k / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void launcherListsDomainsATapOpensTheTabsAndTheNextStartSkipsTheList() {
        assertEquals(ChooseAddressActivity.class.getName(), launcher().getComponent().getClassName());
        MainActivity main = openMain(1);
        // Position 1 is stored as domain id 2, and the domain list saved under alldomain_store
        // names the same store at index 1.
        assertEquals(2, SPUtils.get(main, "sp_domain_id", 0));
        assertEquals("城西店", StoreDomain.getInstance().getDomainList(main, "alldomain_store").get(1).getName());

        // With a domain stored, the launcher goes straight to the main tabs and finishes without
        // listing.
        ChooseAddressActivity again = Robolectric.buildActivity(ChooseAddressActivity.class, launcher()).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void titleBarShowsTheDomainSwitchesItAndOpensSearch() {
        MainActivity main = openMain(0);
        TextView domain = page(main, 0).findViewById(R.id.id_tv_main_title_domain);
        assertEquals("城东店", domain.getText().toString());
        page(main, 0).findViewById(R.id.id_tv_main_title_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Tapping the domain name finishes the main screen and opens the chooser again; picking
        // position 2 changes the title on both tabs 0 and 1.
        domain.performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        MainActivity again = pick(Robolectric.buildActivity(ChooseAddressActivity.class, choose).setup().get(), 2);
        assertEquals("高新店", page(again, 0).<TextView>findViewById(R.id.id_tv_main_title_domain).getText().toString());
        assertEquals("高新店", page(again, 1).<TextView>findViewById(R.id.id_tv_main_title_domain).getText().toString());
    }

    @Test
    public void homeTileThreeShowsTheDomainsWithTheirAddresses() {
        MainActivity main = openMain(0);
        // The third home tile opens the domain address list, one row per domain with its name and
        // address.
        page(main, 0).findViewById(R.id.layout_three).performClick();
        DomainAddressActivity domains = Robolectric.buildActivity(DomainAddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = domains.findViewById(R.id.id_listview_domain);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(2);
        assertEquals("高新店", row.<TextView>findViewById(R.id.text_domain_name).getText().toString());
        assertEquals("高新区科技大道6号", row.<TextView>findViewById(R.id.text_domain_address).getText().toString());
    }
}
