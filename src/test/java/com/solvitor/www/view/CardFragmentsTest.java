/*
 * Exercises the card screens hosted by IntegralActivity against the test server: balance transfer,
 * transaction records with paging and reload, points detail, card password change and the orders
 * paid by card. Most tests open the activity and click a menu entry that swaps in the matching
 * fragment. They then fill its boxes and wait on toasts, list contents or the refresh state. The
 * records test first seeds the server with transfers posted directly through OkHttpClientManager,
 * and pull drags the pull-to-refresh list until it starts refreshing. The server is started once
 * for the class.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.IntegralTest.click;
import static com.solvitor.www.view.StartFlowTest.drag;
import static com.solvitor.www.view.IntegralTest.open;
import static com.solvitor.www.view.IntegralTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.DGJRecodesSearch;
import com.solvitor.www.entities.PayRecord;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.view.activity.IntegralActivity;
import com.solvitor.www.view.fragment.cartpackage.CartPayDetailFragment;
import com.solvitor.www.view.fragment.cartpackage.IntegralFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The card page's screens: transfer, records, points, card password, orders paid by card. */
@RunWith(RobolectricTestRunner.class)
public class CardFragmentsTest {

    /**
     * The other member's 19-digit card: the source of the seeding transfers, and the card number
     * typed into the transfer form.
     */
    private static final String OTHER_CARD = "6227009876543210987";

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Sets each box in ids to the value at the same index; values must have at least as many
     * entries as ids.
     */
    private static void fill(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            a.<EditText>findViewById(ids[i]).setText(values[i]);
        }
    }

    /**
     * Toasts that carry server answers appear some time after the click, so this polls until the
     * latest toast has the exact text.
     */
    private static void toast(String text) {
        TestShop.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Collects names from adapter items rather than views, so rows that are not laid out still
     * count, and items of other types are skipped. The records' title row is itself an item, which
     * is why its title appears in the result.
     */
    private static List<String> names(ListView lv) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PayRecord) {
                r.add(((PayRecord) o).recordName);
            } else if (o instanceof DGJRecodesSearch.DataEntity.CardTxnsEntity) {
                r.add(((DGJRecodesSearch.DataEntity.CardTxnsEntity) o).getTxnName());
            }
        }
        return r;
    }

    /**
     * Turns an adapter position into a child index: header views come first, and children start at
     * the first visible position. Example: with one header view and first visible position 0,
     * position 1 gives child 2.
     */
    private static View row(ListView lv, int position) {
        return lv.getChildAt(lv.getHeaderViewsCount() + position - lv.getFirstVisiblePosition());
    }

    /** Drags the list until it has scrolled to its end and the drag starts a refresh. */
    private static void pull(PullToRefreshListView ptr, float y0, float y1) {
        // Up to ten tries. Each try first idles the main looper for a second so earlier loads and
        // animations settle, then drags. With y0 greater than y1 the finger moves up, toward
        // loading more; with y0 less than y1 it moves down, toward a reload.
        for (int i = 0; i < 10 && !ptr.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drag(ptr, 100, y0, 100, y1);
        }
        assertTrue(ptr.isRefreshing());
    }

    /** Transfers 1 yuan from the other member's card to the logged-in member, n times. */
    private static void transfers(int n) {
        // A one-slot array lets the anonymous callback count finished calls. onAfter adds one per
        // request, and the wait below ends once all n have finished.
        final int[] done = new int[1];
        for (int i = 0; i < n; i++) {
            Map<String, String> p = new HashMap<>();
            p.put("memberId", "1001");
            p.put("cardNoFrom", OTHER_CARD);
            p.put("cardNoFromPass", "666666");
            p.put("amt", "1");
            // Each post moves 1 from the other card to member 1001; any code other than 1 fails
            // the assertion inside the callback.
            OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/OpBalancetranserAmt", p,
                    new MyResultCallback<Common>(RuntimeEnvironment.getApplication()) {
                        @Override
                        public void onResponse(Common c) {
                            assertEquals(1, c.getCode());
                        }

                        @Override
                        public void onAfter() {
                            done[0]++;
                        }
                    });
        }
        TestShop.waitUntil(() -> done[0] == n);
    }

    /**
     * The card number, password and amount boxes, in the order fill expects their values.
     */
    private static final int[] TRANSFER = {R.id.id_et_mine_cartpackage_withdrawal_cartnum,
            R.id.id_et_mine_cartpackage_withdrawal_pwd, R.id.id_et_mine_cartpackage_withdrawal_money};

    @Test
    public void transferNeedsAllThreeBoxesThenSucceedsOrShowsTheServersMessage() {
        IntegralActivity a = open();
        click(a, R.id.id_layout_cartpackage_integral_withdrawal);
        Button go = a.findViewById(R.id.id_btn_mine_cartpackage_withdrawal);
        // With the amount empty the button stays unclickable; it becomes clickable once all three
        // boxes hold text.
        fill(a, TRANSFER, OTHER_CARD, "000000", "");
        assertFalse(go.isClickable());
        fill(a, TRANSFER, OTHER_CARD, "000000", "10");
        assertTrue(go.isClickable());

        // The wrong password passes the local checks and is refused by the server, whose message
        // is shown as the toast.
        go.performClick();
        toast("密码错误");
        fill(a, TRANSFER, OTHER_CARD, "666666", "10");
        go.performClick();
        toast("转账成功!");
        // Runs the posted fragment switch so the card menu fragment is back in the container
        // before it is checked; the balance-refresh broadcast must have been sent as well.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fmContainer) instanceof IntegralFragment);
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(a).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertTrue(sent.contains("receiver_key_refresh_member_balance"));
    }

    @Test
    public void transferRefusesACardNotOf19DigitsAPasswordNotOf6AndAnAmountOf0() {
        IntegralActivity a = open();
        click(a, R.id.id_layout_cartpackage_integral_withdrawal);
        // Columns are card, password, amount, expected toast, card box afterwards and amount box
        // afterwards. A failing card clears the card box and keeps the amount, a short password
        // keeps both, and an amount of 0 or a lone dot clears only the amount. Example: an
        // 18-digit card gives 卡号长度19位!, an empty card box and 10 still in the amount.
        String[][] cases = {{"622700987654321098", "666666", "10", "卡号长度19位!", "", "10"},
                {OTHER_CARD, "66666", "10", "密码应为6位数字!", OTHER_CARD, "10"},
                {OTHER_CARD, "666666", "0", "转账金额必须大于0!", OTHER_CARD, ""},
                {OTHER_CARD, "666666", ".", "转账金额必须大于0!", OTHER_CARD, ""}};
        for (String[] c : cases) {
            fill(a, TRANSFER, c[0], c[1], c[2]);
            a.findViewById(R.id.id_btn_mine_cartpackage_withdrawal).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertEquals(c[4], text(a, TRANSFER[0]));
            assertEquals(c[5], text(a, TRANSFER[2]));
        }
    }

    @Test
    public void recordsShowAHeaderThenTypes1And3PageByPageAndReloadOnPullDown() {
        TestShop.login(RuntimeEnvironment.getApplication());
        // Twenty incoming transfers make the records long enough to need a second page.
        transfers(20);
        IntegralActivity a = open();
        click(a, R.id.id_layout_cartpackage_integral_orders);
        PullToRefreshListView ptr = a.findViewById(R.id.id_listview_cartpackage_pays_list);
        ListView lv = ptr.getRefreshableView();
        // The consume entry is the last entry of the first page, so waiting for it and for the
        // refresh to end means the page is complete.
        TestShop.waitUntil(() -> names(lv).contains("消费") && !ptr.isRefreshing());
        // The expected first page is the title item, one 充值, nineteen 转入 and one 消费: 22 names in
        // all.
        List<String> page1 = new ArrayList<>();
        page1.add("交易名称");
        page1.add("充值");
        page1.addAll(Collections.nCopies(19, "转入"));
        page1.add("消费");
        assertEquals(page1, names(lv));
        View header = row(lv, 0);
        assertEquals("交易名称", ((TextView) header.findViewById(R.id.id_tv_name)).getText().toString());
        // The title row has a gray background and ordinary rows have a white one.
        assertEquals(0xFFEEEEEE, ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(lv, 1).getBackground()).getColor());

        // Dragging upward at the end of the list loads the next page, which must append only 转入
        // entries after the first page's 22 names.
        pull(ptr, 400, 100);
        TestShop.waitUntil(() -> !ptr.isRefreshing());
        List<String> more = names(lv).subList(page1.size(), names(lv).size());
        assertFalse(more.isEmpty());
        assertEquals(Collections.nCopies(more.size(), "转入"), more);

        // Dragging downward reloads from the start, replacing rather than appending, so the list
        // must equal the first page again.
        pull(ptr, 10, 310);
        TestShop.waitUntil(() -> names(lv).contains("消费") && !ptr.isRefreshing());
        assertEquals(page1, names(lv));
    }

    @Test
    public void recordsOfAMemberWithoutType3RecordsAreShown() {
        // A different member, whose records include no consume entry.
        LoginTest.logIn(LoginTest.open(), "13600136001", "111111");
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        click(a, R.id.id_layout_cartpackage_integral_orders);
        ListView lv = a.<PullToRefreshListView>findViewById(R.id.id_listview_cartpackage_pays_list).getRefreshableView();
        int[] told = new int[1];
        // Records the item count each time the adapter reports a change. The wait below needs that
        // count to match the current one, so the views have been told about the latest data before
        // row is read.
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = lv.getAdapter().getCount();
            }
        });
        TestShop.waitUntil(() -> names(lv).contains("充值") && told[0] == lv.getAdapter().getCount());
        assertEquals(Arrays.asList("交易名称", "充值"), names(lv));
        assertEquals("充值", ((TextView) row(lv, 1).findViewById(R.id.id_tv_name)).getText().toString());

        TestShop.startServer();
        LoginTest.logIn(LoginTest.open(), "13900139000", "654321");
        IntegralActivity b = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        click(b, R.id.id_layout_cartpackage_integral_orders);
        // A member with no records gets the empty-orders layout instead of rows.
        TestShop.waitUntil(() -> b.findViewById(R.id.layout_no_order).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pointsDetailShowsTheMembersPointsAndTheType2Records() {
        IntegralActivity a = open();
        click(a, R.id.id_layout_cartpackage_integral_detail);
        // Read without waiting, so the points text must be set as soon as the detail fragment is
        // shown.
        assertEquals("我的积分：120", text(a, R.id.id_tv_integral_detail_myself));
        ListView lv = a.<PullToRefreshListView>findViewById(R.id.id_listview_cartpackage_pays_detail).getRefreshableView();
        TestShop.waitUntil(() -> !names(lv).isEmpty());
        assertEquals(Collections.singletonList("购物积分"), names(lv));
    }

    @Test
    public void pointsDetailWithoutAMemberLoadsNothing() {
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        click(a, R.id.id_layout_cartpackage_integral_detail);
        // No login is made here; after two seconds of idling, the list must still not be
        // refreshing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.<PullToRefreshListView>findViewById(R.id.id_listview_cartpackage_pays_detail).isRefreshing());
    }

    /**
     * The old password, the new password and its repeat, in the order fill expects their values.
     */
    private static final int[] PWD = {R.id.id_et_cart_old_pwd, R.id.id_et_cart_new_pwd, R.id.id_et_cart_new_pwd_again};

    @Test
    public void cardPasswordIsCheckedByTheServerAndGoesBackOnSuccess() {
        IntegralActivity a = open();
        click(a, R.id.id_layout_cartpackage_integral_change_pwd);
        Button go = a.findViewById(R.id.id_btn_cart_pwd);
        // The button stays unclickable until all three boxes hold text.
        fill(a, PWD, "000000", "123456", "");
        assertFalse(go.isClickable());
        fill(a, PWD, "000000", "123456", "123456");
        assertTrue(go.isClickable());
        // A wrong old password passes the local checks and is refused by the server.
        go.performClick();
        toast("原密码错误");
        fill(a, PWD, TestShop.CARD_PASSWORD, "123456", "123456");
        go.performClick();
        toast("修改密码成功");
        // Lets the posted switch back to the card menu fragment run before the container is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getFragmentManager().findFragmentById(R.id.fmContainer) instanceof IntegralFragment);
    }

    @Test
    public void cardPasswordRefusesEmptyShortAndMismatchedBoxes() {
        IntegralActivity a = open();
        click(a, R.id.id_layout_cartpackage_integral_change_pwd);
        // Each case breaks one rule and passes every earlier one, so the toasts follow the order
        // of the checks. That order is old empty, old not 6 long, new empty, new not 6 long,
        // repeat empty, repeat not 6 long, then a repeat that differs from the new password.
        String[][] cases = {{"", "123456", "123456", "旧密码不能为空!"}, {"12345", "123456", "123456", "旧密码长度为6位！"},
                {"888888", "", "123456", "新密码不能为空!"}, {"888888", "12345", "123456", "新密码长度为6位！"},
                {"888888", "123456", "", "再次输入新密码不能为空!"}, {"888888", "123456", "12345", "再次输入新密码长度为6位！"},
                {"888888", "123456", "654321", "再次输入密码与新密码不一致!"}};
        for (String[] c : cases) {
            fill(a, PWD, c[0], c[1], c[2]);
            a.findViewById(R.id.id_btn_cart_pwd).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void ordersPaidByCardListTheirGoodsAndOneIsDeleted() {
        IntegralActivity a = open();
        // Shows the fragment directly rather than through a menu entry; the idle commits the
        // transaction before its views are looked up.
        a.switchFragment(R.id.fmContainer, true, new CartPayDetailFragment());
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView ptr = a.findViewById(R.id.id_listview_cartpackage_pays_list);
        ListView lv = ptr.getRefreshableView();
        // More children than the header views plus one means at least one order row is laid out.
        TestShop.waitUntil(() -> lv.getChildCount() > lv.getHeaderViewsCount() + 1 && !ptr.isRefreshing());
        View row = row(lv, 0);
        assertEquals("SO20240004", ((TextView) row.findViewById(R.id.text_pay_detail_order_number)).getText().toString());
        assertEquals("36.80", ((TextView) row.findViewById(R.id.text_pay_detail_real_money)).getText().toString());
        // Each order row holds its own list of goods, and its first child is checked.
        View goods = ((ListView) row.findViewById(R.id.id_listview_pay_detail_list)).getChildAt(0);
        assertEquals("抽纸3层×6包", ((TextView) goods.findViewById(R.id.text_product_name)).getText().toString());
        assertEquals("2", ((TextView) goods.findViewById(R.id.text_product_number)).getText().toString());
        // Loading more must keep the existing order, so the no-orders prompt stays hidden.
        pull(ptr, 400, 100);
        TestShop.waitUntil(() -> !ptr.isRefreshing());
        assertEquals(View.GONE, a.findViewById(R.id.id_tv_cartpackage_pays_no_orders_prompt).getVisibility());

        // Deleting this order must empty the list, leaving no items between the header and footer
        // views, and must show the prompt.
        row.findViewById(R.id.id_image_pay_detail_delete).performClick();
        TestShop.waitUntil(() -> a.findViewById(R.id.id_tv_cartpackage_pays_no_orders_prompt).getVisibility() == View.VISIBLE);
        assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
    }
}
