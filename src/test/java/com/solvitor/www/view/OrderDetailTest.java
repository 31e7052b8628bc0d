/*
 * Robolectric tests of the order detail screen against the TestShop server, on a 400 by 2000 dp
 * screen so that list and grid children can be reached through getChildAt. Before each test the
 * server is started and a member logged in. detail() builds the screen from an intent carrying
 * key_orderCode and waits until that code is displayed, which marks the server reply as rendered.
 * The visible bottom buttons are turned into a space-joined name string so that each order's
 * expected set is a single assertion. The dialog, intent and toast helpers come from
 * OrdersListTest.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.OrdersListTest.confirm;
import static com.solvitor.www.view.OrdersListTest.next;
import static com.solvitor.www.view.OrdersListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.solvitor.www.view.activity.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order detail as the list opens it: what it shows, its bottom buttons and what they do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderDetailTest {

    /**
     * BUTTONS and NAMES are parallel: NAMES[i] labels BUTTONS[i] in the string shown() builds, so
     * both must change together.
     */
    private static final int[] BUTTONS = {R.id.id_tv_order_detail_pay, R.id.id_tv_order_detail_cancel,
        R.id.id_tv_order_detail_del, R.id.id_tv_order_detail_return, R.id.id_tv_order_detail_evaluate};
    private static final String[] NAMES = {"pay", "cancel", "delete", "return", "review"};

    @Before
    public void login() {
        TestShop.startServer();
        TestShop.login(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the displayed code rather than for creation, so the server's data is bound before
     * callers read any field. Without a key_orderCode extra, code is null and the wait condition
     * throws.
     */
    static OrderDetailActivity detail(Intent intent) {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        String code = intent.getStringExtra("key_orderCode");
        TestShop.waitUntil(() -> code.equals(text(a, R.id.id_tv_order_detail_orderCode)));
        return a;
    }

    static OrderDetailActivity detail(String code) {
        return detail(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("key_orderCode", code));
    }

    /**
     * Returns "none" when the whole bottom bar is hidden. Otherwise it returns the names of the
     * visible buttons in BUTTONS order, which is an empty string if the bar shows but none of the
     * buttons do.
     */
    private static String shown(Activity a) {
        if (a.findViewById(R.id.id_layout_order_detail_bottom).getVisibility() != View.VISIBLE) {
            return "none";
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < BUTTONS.length; i++) {
            if (a.findViewById(BUTTONS[i]).getVisibility() == View.VISIBLE) {
                shown.add(NAMES[i]);
            }
        }
        return String.join(" ", shown);
    }

    /**
     * Identifies the status picture by the drawable resource id that Robolectric recorded when the
     * drawable was created.
     */
    private static int picture(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.id_image_order_detail_status_pic)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheOrderItsGoodsAndRecommendationsAndCalls() {
        OrderDetailActivity a = detail("SO20240001");
        assertEquals("订单详情", text(a, R.id.text_manage_title));
        assertEquals("未执行", text(a, R.id.id_tv_order_detail_status_prompt));
        assertEquals(R.drawable.top_img_clock, picture(a));
        assertEquals("张三", text(a, R.id.id_tv_order_detail_member_name));
        assertEquals("13800138000", text(a, R.id.id_tv_order_detail_member_phone));
        assertEquals("广东省广州市天河区天河路1号", text(a, R.id.id_tv_order_detail_member_address));
        assertEquals("工作日送货", text(a, R.id.id_tv_order_detail_buy_person_say));
        assertEquals("¥5.00", text(a, R.id.id_tv_order_detail_fare));
        assertEquals("¥77.40", text(a, R.id.id_tv_order_detail_amt));

        ListView goods = a.findViewById(R.id.id_listView_order_detail_goodsList);
        // Two goods lines are expected, and the second one (child 1) is the oil line that opens
        // product 102.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("花生油1.8L", ((TextView) goods.getChildAt(1).findViewById(R.id.id_tv_orderdetail_goodlist_good_name)).getText());
        goods.getChildAt(1).performClick();
        // next() removes the intent started by the click, so each later check sees only the most
        // recent launch.
        Intent open = next(a);
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("productId", 0));

        GridView like = a.findViewById(R.id.orderDetail_mGridView);
        // The recommendation grid holds four goods; cell 2 must show its name and price and open
        // product 103.
        assertEquals(4, like.getAdapter().getCount());
        View cell = like.getChildAt(2);
        assertEquals("纯牛奶250ml×12", ((TextView) cell.findViewById(R.id.id_tv_like_goods_name)).getText());
        assertEquals("¥45.00", ((TextView) cell.findViewById(R.id.id_tv_like_goods_price)).getText());
        cell.performClick();
        assertEquals(103, next(a).getIntExtra("productId", 0));

        assertEquals("客服电话：4000000000", text(a, R.id.id_tv_order_detail_biz_phone));
        // The phone row asks for confirmation before dialing, so confirm() is needed before any
        // intent is started.
        a.findViewById(R.id.id_layout_order_detail_phone).performClick();
        confirm();
        assertEquals("tel:4000000000", next(a).getDataString());
    }

    @Test
    public void bottomButtonsFollowStatusAndPaymentType() {
        // Each case pairs an order code with the buttons it must show. The status picture must be
        // a clock for SO20240001 and SO20240002 and a truck for all the others.
        String[][] cases = {{"SO20240001", "pay cancel"}, {"SO20240002", "none"}, {"SO20240003", "cancel"},
            {"SO20240004", "none"}, {"SO20240005", "delete return"}, {"SO20240006", "delete"}, {"SO20240007", "delete"}};
        for (String[] c : cases) {
            OrderDetailActivity a = detail(c[0]);
            // The order code is the assertion message, so a failure names the order it concerns.
            assertEquals(c[0], c[1], shown(a));
            assertEquals(c[0], c[0].equals("SO20240002") || c[0].equals("SO20240001")
                    ? R.drawable.top_img_clock : R.drawable.top_img_truck, picture(a));
        }
    }

    @Test
    public void cancelReopensTheDetailAndDeleteClosesIt() {
        OrderDetailActivity a = detail("SO20240003");
        // Cancelling finishes the screen and starts it again for the same code, and the new
        // instance must show the cancelled status.
        a.findViewById(R.id.id_tv_order_detail_cancel).performClick();
        confirm();
        TestShop.waitUntil(a::isFinishing);
        assertEquals("SO20240003", next(a).getStringExtra("key_orderCode"));
        a = detail("SO20240003");
        assertEquals("已取消", text(a, R.id.id_tv_order_detail_status_prompt));

        a.findViewById(R.id.id_tv_order_detail_del).performClick();
        confirm();
        TestShop.waitUntil(a::isFinishing);
        // After deletion the same intent is opened again; the server no longer has the order, so
        // the screen must toast that it does not exist.
        a = Robolectric.buildActivity(OrderDetailActivity.class, a.getIntent()).setup().get();
        toast("订单不存在");
    }

    /**
     * Opens SO20240001, picks card payment in the pay dialog and submits the given password in the
     * password dialog. It returns the screen so callers can wait for it to finish.
     */
    private static OrderDetailActivity payByCard(String password) {
        OrderDetailActivity a = detail("SO20240001");
        a.findViewById(R.id.id_tv_order_detail_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_pay_xpay).performClick();
        OrdersListTest.cardPassword(password);
        return a;
    }

    @Test
    public void payByCardAlipayAndTheServersRefusals() {
        OrderDetailActivity a = detail("SO20240001");
        a.findViewById(R.id.id_tv_order_detail_pay).performClick();
        // Choosing Alipay must end with the payment-cancelled toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_btn_pay_alipay).performClick();
        toast("支付已取消");

        // An empty password is refused at once, so the toast is asserted without polling.
        payByCard("");
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        OrderDetailActivity paid = payByCard(TestShop.CARD_PASSWORD);
        toast("支付成功");
        TestShop.waitUntil(paid::isFinishing);
        // A second card payment of the same order must be refused by the server as already paid,
        // which relies on the successful payment just above.
        payByCard(TestShop.CARD_PASSWORD);
        toast("支付失败，\n您的订单已经支付，请不要重复支付");
    }
}
