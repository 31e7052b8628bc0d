/*
 * Tests the search screen against the test shop server, with domain id 1 stored before each test.
 * Every search is followed by done(), which waits for the loading dialog to close and then lets
 * the main looper run briefly so the result list is drawn. Results are read from the drawn rows of
 * the pull-to-refresh list. The history is read from its adapter, so rows off screen count as
 * well. Covers hot-word chips, the search button, the keyboard action, pulls for paging, the
 * persisted history with its swipe delete and clear, and the product type pop-up.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.util.sharedpreference.SPUtils;
import com.solvitor.www.view.activity.SearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search: hot words, the search actions, paging, the history and the product type. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    @Before
    public void domain() {
        // Stored in shared preferences, where the screen reads the current domain.
        SPUtils.put(RuntimeEnvironment.getApplication(), "sp_domain_id", 1);
    }

    private static SearchActivity open() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        done();
        return a;
    }

    private static void done() {
        // Needs a dialog to have been shown at least once, since getLatestDialog returns null
        // until then; the 100 ms of idle runs work posted after the dialog closes.
        TestShop.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void search(SearchActivity a, String key) {
        a.<EditText>findViewById(R.id.id_et_search).setText(key);
        a.findViewById(R.id.id_tv_search).performClick();
        done();
    }

    private static List<String> results(SearchActivity a) {
        List<String> names = new ArrayList<>();
        // The inner list's children include the pull-to-refresh header, which has no product name
        // and is skipped, so one result still means two children.
        ViewGroup list = a.<PullToRefreshListView>findViewById(R.id.search_listview).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_product_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static List<Object> history(SearchActivity a) {
        ListView list = a.findViewById(R.id.id_swipeMenu_listView_search);
        List<Object> keys = new ArrayList<>();
        // Reads adapter items rather than drawn rows, so every saved key is listed in stored
        // order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            keys.add(list.getAdapter().getItem(i));
        }
        return keys;
    }

    @Test
    public void hotWordsAreChipsAndAChipSearchesAndAResultOpensItsGoods() {
        SearchActivity a = open();
        ViewGroup hot = a.findViewById(R.id.hot_flowlayout);
        // The server returns three hot words, so the no-hot-words text is hidden.
        assertEquals(3, hot.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.id_tv_hot_null).getVisibility());
        // Tapping the second chip copies its word into the field and runs the search.
        hot.getChildAt(1).performClick();
        done();
        assertEquals("牛奶", a.<EditText>findViewById(R.id.id_et_search).getText().toString());
        assertEquals(Arrays.asList("纯牛奶250ml×12"), results(a));
        ListView rows = a.<PullToRefreshListView>findViewById(R.id.search_listview).getRefreshableView();
        // Child 0 is the header, so child 1 is the first result; both a row click and an item
        // click at position 1 open goods 103.
        rows.getChildAt(1).performClick();
        assertEquals(103, shadowOf(a).getNextStartedActivity().getIntExtra("productId", 0));
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertEquals(103, shadowOf(a).getNextStartedActivity().getIntExtra("productId", 0));
    }

    @Test
    public void buttonKeyboardAndPullsSearchFromPageOneOrTheNext() {
        SearchActivity a = open();
        search(a, "油");
        assertEquals(Arrays.asList("花生油1.8L"), results(a));
        EditText key = a.findViewById(R.id.id_et_search);
        // The IME search action runs the same search as the button, and "5" matches three names.
        key.setText("5");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        done();
        assertEquals(Arrays.asList("东北大米5kg", "纯牛奶250ml×12", "矿泉水550ml×24"), results(a));

        PullToRefreshListView list = a.findViewById(R.id.search_listview);
        // The new key is typed but not submitted. Dragging from y 400 up to 0 pulls from the end,
        // and the list still holds three rows. Dragging from y 10 down to 410 pulls from the start
        // and reloads page one with the typed key, which leaves one result.
        key.setText("米");
        drag(list, 100, 400, 100, 0);
        assertTrue(list.isRefreshing());
        TestShop.waitUntil(() -> !list.isRefreshing());
        assertEquals(3, results(a).size());
        drag(list, 100, 10, 100, 410);
        assertTrue(list.isRefreshing());
        TestShop.waitUntil(() -> !list.isRefreshing());
        assertEquals(Arrays.asList("东北大米5kg"), results(a));
    }

    @Test
    public void emptyQueryAndNoResultsToast() {
        SearchActivity a = open();
        // An empty key toasts a prompt instead of searching; a key with no matches toasts and
        // hides the result list.
        search(a, "");
        assertEquals("请输入要搜索的商品名称!", ShadowToast.getTextOfLatestToast());
        search(a, "咖啡");
        assertEquals("没有搜索到相关商品信息!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.search_listview).getVisibility());
    }

    @Test
    public void historyKeepsEachKeyOnceNewestFirstPersistsAndIsDeletedByRowOrCleared() {
        SearchActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_history_null).getVisibility());
        // Searching a key again moves it to the front instead of adding a copy, so after 米, 油, 米
        // the history is 米 then 油.
        search(a, "米");
        search(a, "油");
        search(a, "米");
        assertEquals(Arrays.asList("米", "油"), history(a));

        // A second activity reads the same history, so the history outlives the activity that
        // saved it.
        SearchActivity b = open();
        assertEquals(Arrays.asList("米", "油"), history(b));
        ListView rows = b.findViewById(R.id.id_swipeMenu_listView_search);
        // Clicking the history row at position 1 searches its key and moves that key to the front.
        shadowOf(rows).performItemClick(1);
        done();
        assertEquals(Arrays.asList("花生油1.8L"), results(b));
        assertEquals(Arrays.asList("油", "米"), history(b));

        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        // A leftward drag of the first row from x 250 to 20 slides it open. Child 1 of the row is
        // then the menu, whose first child deletes that key, and the deletion is saved for new
        // activities.
        drag(rows, 250, 10, 20, 10);
        assertFalse(row.getScrollX() == 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("米"), history(b));
        assertEquals(Arrays.asList("米"), history(open()));

        // Clearing shows the empty-history layout, and a new activity then finds no keys.
        b.findViewById(R.id.id_btn_clear_histroy).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.layout_history_null).getVisibility());
        assertEquals(0, history(open()).size());
    }

    @Test
    public void productTypeDropDownSetsTheTypeText() {
        SearchActivity a = open();
        TextView type = a.findViewById(R.id.text_product_type);
        // Emptied first, so the final assertion shows that the pick set the text.
        type.setText("");
        a.findViewById(R.id.layout_product_type).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Lets the pop-up lay out its list so that its first row exists to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ListView) pop.getContentView()).getChildAt(0).performClick();
        assertEquals("商品", type.getText().toString());
    }
}
