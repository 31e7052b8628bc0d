/*
 * Robolectric tests of the orders list screen and of the adapter that decides each row's buttons,
 * run against the TestShop server with a member logged in before every test. The static helpers
 * are shared with OrderDetailTest. open() builds the screen and waits for rows or the no-orders
 * prompt. ordersPage() finds the current pager page's fragment. rows(), codes() and row() read
 * order rows from that page's list. Several tests change orders on the server, so their later
 * steps depend on the earlier ones.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.drag;
import static com.solvitor.www.view.StartFlowTest.openMain;
import static com.solvitor.www.view.StartFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.adapter.OrderListAdapter;
import com.solvitor.www.entities.GetOrdersList.DataEntity.FrontSaleListEntity;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.activity.OrderDetailActivity;
import com.solvitor.www.view.activity.OrdersListActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The orders tabs as the mine tab opens them, their rows and the row buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrdersListTest {

    /**
     * Parallel arrays: NAMES[i] labels BUTTONS[i] in the strings that shown() builds.
     */
    static final int[] BUTTONS = {R.id.tv_pay_order, R.id.tv_cancel_order, R.id.tv_pay_contact_customer_service,
        R.id.tv_pay_return, R.id.tv_del_order, R.id.tv_pay_review};
    static final String[] NAMES = {"pay", "cancel", "call", "return", "delete", "review"};

    @Before
    public void login() {
        TestShop.startServer();
        TestShop.login(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Builds the intent the mine tab would send, carrying a title name and a tab index.
     */
    static OrdersListActivity open(int tab, String name) {
        return open(new Intent(RuntimeEnvironment.getApplication(), OrdersListActivity.class)
                .putExtra("name", name).putExtra("tab_Indicator", tab));
    }

    static OrdersListActivity open(Intent intent) {
        OrdersListActivity activity = Robolectric.buildActivity(OrdersListActivity.class, intent).setup().get();
        // Waits for either result of the first load: at least one order row, or the no-orders
        // prompt made visible.
        TestShop.waitUntil(() -> !codes(activity).isEmpty() || prompt(activity).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Looks the page up by FragmentPagerAdapter's tag, android:switcher:<pager id>:<position>,
     * using the pager's current item as the position. It therefore finds only a page the adapter
     * has already created; current item 3, for example, looks up android:switcher:<id>:3.
     */
    static View ordersPage(FragmentActivity a) {
        ViewPager pager = a.findViewById(R.id.id_viewpager_orders);
        return a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.id_viewpager_orders + ":" + pager.getCurrentItem()).getView();
    }

    static PullToRefreshListView ptr(FragmentActivity a) {
        return ordersPage(a).findViewById(R.id.order_listview);
    }

    static TextView prompt(FragmentActivity a) {
        return ordersPage(a).findViewById(R.id.id_tv_orderslist_no_orders_prompt);
    }

    /**
     * The list can hold children that have no order-number view, and only children with that view
     * are counted as order rows.
     */
    static List<View> rows(FragmentActivity a) {
        List<View> rows = new ArrayList<>();
        ListView list = ptr(a).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.text_order_number) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> codes(FragmentActivity a) {
        return rows(a).stream().map(r -> text(r, R.id.text_order_number)).collect(Collectors.toList());
    }

    /**
     * indexOf gives -1 for a code that is not shown, and get(-1) throws, so asking for a missing
     * order fails the test at once.
     */
    static View row(FragmentActivity a, String code) {
        return rows(a).get(codes(a).indexOf(code));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Names of the visible row buttons in BUTTONS order, joined by spaces; a row showing only pay
     * and cancel gives "pay cancel", and a row showing none gives an empty string.
     */
    static String shown(View row) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < BUTTONS.length; i++) {
            if (row.findViewById(BUTTONS[i]).getVisibility() == View.VISIBLE) {
                shown.add(NAMES[i]);
            }
        }
        return String.join(" ", shown);
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_dialog_ok).performClick();
    }

    /**
     * Removes and returns the next started intent, so a second call gives the one after it, or
     * null.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Polls until the latest toast has exactly this text.
     */
    static void toast(String text) {
        TestShop.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsOpenWhereTheMineTabSaysAndListTheirOrdersAndPages() {
        MainActivity main = openMain(0);
        main.findViewById(R.id.id_tab_mine).performClick();
        // Opening from the wait-pay entry and handing the started intent to open() tests the real
        // hand-off from the mine tab.
        page(main, 3).findViewById(R.id.layout_wait_pay).performClick();
        OrdersListActivity a = open(next(main));
        assertEquals("待付款", ((TextView) a.findViewById(R.id.text_manage_title)).getText());
        assertEquals(Arrays.asList("SO20240001", "SO20240002"), codes(a));
        assertEquals("东北大米5kg", text(row(a, "SO20240001"), R.id.text_product_name));
        assertEquals("未执行", text(row(a, "SO20240001"), R.id.text_order_state));

        PullToRefreshListView list = ptr(a);
        // Dragging up from y 1000 to y 0 pulls the list's bottom and loads the next page. The
        // fragment's log line ending in &page=2 shows the request was sent, and the list must
        // still hold the same two orders afterwards.
        drag(list, 100, 1000, 100, 0);
        TestShop.waitUntil(() -> !list.isRefreshing());
        assertTrue(ShadowLog.getLogsForTag("OrdersListFragment").stream().anyMatch(l -> l.msg.endsWith("&page=2")));
        assertEquals(Arrays.asList("SO20240001", "SO20240002"), codes(a));

        ((ViewGroup) a.findViewById(R.id.id_layout_orders_tabs)).getChildAt(3).performClick();
        // Tab 3, chosen by the click above, must list SO20240007 alone; deleting it must empty the
        // list and show the prompt.
        TestShop.waitUntil(() -> codes(a).equals(Arrays.asList("SO20240007")));
        row(a, "SO20240007").findViewById(R.id.tv_del_order).performClick();
        confirm();
        TestShop.waitUntil(() -> prompt(a).getVisibility() == View.VISIBLE);
        assertEquals("暂无订单", prompt(a).getText().toString());
        assertTrue(codes(a).isEmpty());

        ((ViewGroup) a.findViewById(R.id.id_layout_orders_tabs)).getChildAt(1).performClick();
        // SO20240003 is cancelled on tab 1, and switching back to tab 3 must then list it there.
        TestShop.waitUntil(() -> codes(a).contains("SO20240003"));
        row(a, "SO20240003").findViewById(R.id.tv_cancel_order).performClick();
        confirm();
        ((ViewGroup) a.findViewById(R.id.id_layout_orders_tabs)).getChildAt(3).performClick();
        TestShop.waitUntil(() -> codes(a).equals(Arrays.asList("SO20240003")));
        // The prompt is expected to be INVISIBLE rather than GONE once rows are present again.
        assertEquals(View.INVISIBLE, prompt(a).getVisibility());
    }

    @Test
    public void rowAndGoodsRowOpenTheOrderDetail() {
        OrdersListActivity a = open(0, "全部订单");
        ListView list = ptr(a).getRefreshableView();
        View row = row(a, "SO20240003");
        // performItemClick with the row's real position and id sends the tap through the list's
        // item listener, not through a click on the row view itself.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent detail = next(a);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SO20240003", detail.getStringExtra("key_orderCode"));

        ((ListView) row(a, "SO20240005").findViewById(R.id.id_listview_orders_list)).getChildAt(0).performClick();
        // A click on a goods line inside SO20240005's row must also open the detail, carrying the
        // whole order entity as a Serializable extra.
        detail = next(a);
        assertEquals("SO20240005", detail.getStringExtra("key_orderCode"));
        assertEquals("SO20240005", ((FrontSaleListEntity) detail
                .getSerializableExtra("key_frontSaleListEntity_from_OrderListGoodsListAdapter")).getCode());
    }

    @Test
    public void rowButtonsFollowStatusPayTypeDeliverTypeAndReview() {
        // Orders are parsed from lenient JSON that holds only the fields driving the buttons. The
        // adapter is then asked for each row view directly, with no list and no server involved.
        List<FrontSaleListEntity> orders = new Gson().fromJson("["
                + "{orderStatus:0,payType:0},{orderStatus:0,payType:1},{orderStatus:3},{orderStatus:9,deliverType:2},"
                + "{orderStatus:9,deliverType:1},{orderStatus:90,isReview:0},{orderStatus:90,isReview:1},"
                + "{orderStatus:98},{orderStatus:99},{orderStatus:10}]",
                new TypeToken<List<FrontSaleListEntity>>() { }.getType());
        // A bare Activity is enough context for the adapter to inflate its rows.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        OrderListAdapter adapter = new OrderListAdapter(a, orders);
        // Expected buttons for each order at the same index. For example, status 0 with payType 1
        // shows none, and status 9 shows call only with deliverType 2. Status 90 adds review only
        // while isReview is 0, and status 10 shows none.
        String[] expected = {"pay", "", "cancel", "call", "", "return delete review", "return delete", "delete", "delete", ""};
        for (int i = 0; i < orders.size(); i++) {
            assertEquals("status " + orders.get(i).getOrderStatus(), expected[i], shown(adapter.getView(i, null, null)));
        }
    }

    @Test
    public void receiveTabKeepsStatusesBetween0And90AndCancelAndCallWork() {
        OrdersListActivity a = open(1, "待收货");
        // The receive tab must list SO20240003 and SO20240004, and SO20240004 offers only the call
        // button.
        assertEquals(Arrays.asList("SO20240003", "SO20240004"), codes(a));
        assertEquals("call", shown(row(a, "SO20240004")));

        row(a, "SO20240004").findViewById(R.id.tv_pay_contact_customer_service).performClick();
        confirm();
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        row(a, "SO20240003").findViewById(R.id.tv_cancel_order).performClick();
        confirm();
        // Cancelling SO20240003 must remove it from this tab once the list reloads.
        TestShop.waitUntil(() -> codes(a).equals(Arrays.asList("SO20240004")));
    }

    /**
     * Presses the row's pay button, then the given payment button in the dialog that appears.
     */
    private static void choosePay(OrdersListActivity a, String code, int button) {
        row(a, code).findViewById(R.id.tv_pay_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * The password dialog may not exist yet when this is called, so it waits until the latest
     * dialog both has the password field and is showing before typing and confirming.
     */
    static void cardPassword(String password) {
        TestShop.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_et_card_pwd) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog enter = ShadowDialog.getLatestDialog();
        ((TextView) enter.findViewById(R.id.id_et_card_pwd)).setText(password);
        enter.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void payRefusesCashThenPaysByAlipayWechatOrCard() {
        Application app = RuntimeEnvironment.getApplication();
        OrdersListActivity a = open(2, "待付款");
        // SO20240002 is a cash-on-delivery order, so pay must be refused with a toast and no
        // payment dialog.
        row(a, "SO20240002").findViewById(R.id.tv_pay_order).performClick();
        assertEquals("以\"货到付款\"方式支付的订单，不再允许更改其它支付方式", ShadowToast.getTextOfLatestToast());

        choosePay(a, "SO20240001", R.id.id_btn_pay_alipay);
        toast("支付已取消");
        choosePay(a, "SO20240001", R.id.id_btn_pay_wechat);
        toast("未安装微信");

        choosePay(a, "SO20240001", R.id.id_btn_pay_xpay);
        cardPassword("000000");
        // A wrong card password must be refused by the server with a payment-failed toast.
        toast("支付失败，\n支付密码错误");
        choosePay(a, "SO20240001", R.id.id_btn_pay_xpay);
        cardPassword(TestShop.CARD_PASSWORD);
        toast("支付成功");
        // A successful card payment must broadcast the balance-refresh action and drop SO20240001
        // from the wait-pay tab.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "receiver_key_refresh_member_balance".equals(i.getAction())));
        TestShop.waitUntil(() -> codes(a).equals(Arrays.asList("SO20240002")));
    }

    @Test
    public void cardPayNeedsAnActiveCardAndEnoughBalance() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored member is edited and saved back, so these refusals come from local state
        // before any password dialog. First an inactive card is refused, then an active card with
        // a balance of 10, below SO20240001's ¥77.40 total, is refused as too low.
        MemberInfo member = StoreMember.getInstance().getMember(app);
        member.setIsCardActive("0");
        StoreMember.getInstance().saveMember(app, member);
        choosePay(open(2, "待付款"), "SO20240001", R.id.id_btn_pay_xpay);
        assertEquals("请到\"我的大管家\"页面绑定大管家卡!", ShadowToast.getTextOfLatestToast());

        member.setIsCardActive("1");
        member.setBalance(10f);
        StoreMember.getInstance().saveMember(app, member);
        choosePay(open(2, "待付款"), "SO20240001", R.id.id_btn_pay_xpay);
        assertEquals("您的余额不足，请充值!", ShadowToast.getTextOfLatestToast());
    }
}
