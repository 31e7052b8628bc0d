/*
 * Tests the return and exchange tab of the orders list, the labels its adapter gives each return
 * status, the order review screens and the read-only return-order screen. Most helpers come from
 * OrdersListTest, OrderDetailTest and StartFlowTest, so rows are found by order code and their
 * actions are read as shown labels. The tall screen qualifier keeps every row laid out, since a
 * ListView only has children for rows on screen. The server is started and a session set up before
 * each test, and the server is stopped once after the class.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.OrderDetailTest.text;
import static com.solvitor.www.view.OrdersListTest.codes;
import static com.solvitor.www.view.OrdersListTest.confirm;
import static com.solvitor.www.view.OrdersListTest.next;
import static com.solvitor.www.view.OrdersListTest.open;
import static com.solvitor.www.view.OrdersListTest.prompt;
import static com.solvitor.www.view.OrdersListTest.ptr;
import static com.solvitor.www.view.StartFlowTest.drag;
import static com.solvitor.www.view.OrdersListTest.row;
import static com.solvitor.www.view.OrdersListTest.shown;
import static com.solvitor.www.view.OrdersListTest.text;
import static com.solvitor.www.view.OrdersListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.adapter.OrdersReturnListAdapter;
import com.solvitor.www.entities.GetOrdersList.DataEntity.FrontSaleListEntity;
import com.solvitor.www.entities.OrderDetail;
import com.solvitor.www.entities.OrdersReturnInfo.DataEntity.GoodsServiceMListEntity;
import com.solvitor.www.view.activity.GoodsReviewActivity;
import com.solvitor.www.view.activity.OrderDetailActivity;
import com.solvitor.www.view.activity.OrderReviewActivity;
import com.solvitor.www.view.activity.OrdersListActivity;
import com.solvitor.www.view.activity.ReturnOrderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The return/exchange tab, the review screens and the return-order screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ReviewAndReturnTest {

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
     * The first goods row inside the order row for code; it carries the status text and opens the
     * order when tapped.
     */
    private static View goods(Activity a, String code) {
        return ((ListView) row((OrdersListActivity) a, code).findViewById(R.id.id_listview_orders_list)).getChildAt(0);
    }

    @Test
    public void returnTabListsServiceOrdersDeletesCompletedOnesAndOpensThemAsServiceOrders() {
        // Opens tab 5 of the orders list, where the server holds two service orders: one showing
        // the status 1 label and one the status 90 label.
        OrdersListActivity a = open(5, "退换货");
        assertEquals(Arrays.asList("SO20240005", "SO20240006"), codes(a));
        assertEquals("客户申请", text(goods(a, "SO20240005"), R.id.text_order_state));
        assertEquals("已完成", text(goods(a, "SO20240006"), R.id.text_order_state));
        // The status 1 order shows no actions, while the completed one offers delete.
        assertEquals("", shown(row(a, "SO20240005")));
        PullToRefreshListView list = ptr(a);
        // A finger drag from y 1000 up to 0; once the refresh ends the empty prompt must stay
        // hidden because orders remain.
        drag(list, 100, 1000, 100, 0);
        TestShop.waitUntil(() -> !list.isRefreshing());
        assertEquals(View.INVISIBLE, prompt(a).getVisibility());
        // Deleting the completed order and confirming the dialog leaves only the status 1 order.
        row(a, "SO20240006").findViewById(R.id.tv_del_order).performClick();
        confirm();
        TestShop.waitUntil(() -> codes(a).equals(Arrays.asList("SO20240005")));

        goods(a, "SO20240005").performClick();
        Intent intent = next(a);
        // The default here is true, so this passes only when the extra is set to false, which
        // opens the order as a service order rather than a goods order.
        assertFalse(intent.getBooleanExtra("key_is_goods_service", true));
        OrderDetailActivity detail = OrderDetailTest.detail(intent);
        // On the detail screen the return action submits once confirmed. Delete, once confirmed,
        // then closes the detail and empties the tab so its empty prompt shows.
        detail.findViewById(R.id.id_tv_order_detail_return).performClick();
        confirm();
        toast("提交成功");
        detail.findViewById(R.id.id_tv_order_detail_del).performClick();
        confirm();
        TestShop.waitUntil(() -> detail.isFinishing() && prompt(a).getVisibility() == View.VISIBLE);
        assertEquals(0, codes(a).size());
    }

    @Test
    public void returnOrdersAreLabelledByStatusAndOnlyCompletedOnesDelete() {
        List<GoodsServiceMListEntity> orders = new ArrayList<>();
        // Each status code in turn, ending with 7, a code that gets an empty label.
        for (int status : new int[] {1, 2, 3, 4, 5, 6, 90, 98, 99, 7}) {
            // Gson accepts the unquoted names here; each order gets one empty goods entry so its
            // inner list draws one row to hold the label.
            orders.add(new Gson().fromJson("{status:" + status + ",goodsServiceDList:[{}]}", GoodsServiceMListEntity.class));
        }
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        list.setAdapter(new OrdersReturnListAdapter(a, orders));
        a.setContentView(list);
        // Measured and laid out by hand at 9000 px tall, so all ten rows exist as children without
        // a window layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        String[] labels = {"客户申请", "正处理", "已审核", "已退货", "已换货", "已维修", "已完成", "客户取消", "未通过", ""};
        for (int i = 0; i < labels.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], text(((ListView) row.findViewById(R.id.id_listview_orders_list)).getChildAt(0), R.id.text_order_state));
            // Only the row for status 90, index 6, shows the delete action; the label is passed as
            // the failure message.
            assertEquals(labels[i], i == 6 ? "delete" : "", shown(row));
        }
    }

    @Test
    public void reviewScreenListsTheOrdersGoodsAndOpensTheGoodsReview() {
        OrdersListActivity a = open(4, "待评价");
        assertEquals(Arrays.asList("SO20240005"), codes(a));
        // The order on tab 4 shows return, delete and review actions.
        assertEquals("return delete review", shown(row(a, "SO20240005")));
        row(a, "SO20240005").findViewById(R.id.tv_pay_review).performClick();
        // Tapping review records an intent for OrderReviewActivity, and the test builds that
        // activity from it to check its content.
        OrderReviewActivity review = Robolectric.buildActivity(OrderReviewActivity.class, next(a)).setup().get();
        assertEquals("评价", text(review, R.id.text_manage_title));
        ListView goods = review.findViewById(R.id.id_listView_review_goodsList);
        assertEquals("东北大米5kg", text(goods.getChildAt(0), R.id.review_goodsList_text_product_name));
        // An order not yet reviewed shows the service review form and hides the done mark.
        assertEquals(View.VISIBLE, review.findViewById(R.id.id_layout_service_review).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.id_tv_service_review_done).getVisibility());

        goods.getChildAt(0).findViewById(R.id.id_tv_review_goodsList_review).performClick();
        GoodsReviewActivity goodsReview = Robolectric.buildActivity(GoodsReviewActivity.class, next(review)).setup().get();
        assertEquals("商品评价", text(goodsReview, R.id.text_manage_title));
        ImageView picture = goodsReview.findViewById(R.id.id_image_goods_review_pic);
        // The goods picture loads asynchronously, so the test waits until a drawable is set.
        TestShop.waitUntil(() -> picture.getDrawable() != null);

        // isReview 1 with no goods swaps the form for the done mark; with no extra at all the form
        // shows, as it does for an unreviewed order.
        FrontSaleListEntity reviewed = new Gson().fromJson("{isReview:1,goodsSkuEntityList:[]}", FrontSaleListEntity.class);
        review = Robolectric.buildActivity(OrderReviewActivity.class, new Intent(a, OrderReviewActivity.class)
                .putExtra("key_review_frontSaleListEntity", reviewed)).setup().get();
        assertEquals(View.GONE, review.findViewById(R.id.id_layout_service_review).getVisibility());
        assertEquals(View.VISIBLE, review.findViewById(R.id.id_tv_service_review_done).getVisibility());
        review = Robolectric.buildActivity(OrderReviewActivity.class).setup().get();
        assertEquals(View.VISIBLE, review.findViewById(R.id.id_layout_service_review).getVisibility());
    }

    @Test
    public void returnOrderScreenShowsTheOrderWithItsPayTypeNamed() {
        // Goods 15.9 × 2 + 3.5 × 1 = 31.8, and adding freight 5 gives the actual amount 36.8 that
        // the screen shows as the total.
        OrderDetail order = new Gson().fromJson("{code:1,data:{code:'SO20240004',actAmt:36.8,freightAmt:5,orderAmt:31.8,"
                + "description:'放门卫',bankSelectCode:'XPAY',ISoDeliver:{name:'张三',mobile:'13800138000',areaName:'广东省',address:'天河路1号'},"
                + "IDetail:[{goodsFullName:'抽纸3层×6包',actPrice:15.9,actQty:2},{goodsFullName:'绿茶500ml',actPrice:3.5,actQty:1}]}}",
                OrderDetail.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReturnOrderActivity.class).putExtra("key_return_orderDetail", order);
        Activity a = Robolectric.buildActivity(ReturnOrderActivity.class, intent).setup().get();
        assertEquals("退货", text(a, R.id.text_manage_title));
        assertEquals("张三", text(a, R.id.id_tv_return_order_member_name));
        assertEquals("13800138000", text(a, R.id.id_tv_return_order_member_phone));
        // Area name and street address are joined with no separator.
        assertEquals("广东省天河路1号", text(a, R.id.id_tv_return_order_member_address));
        ListView goods = a.findViewById(R.id.id_listView_return_order_goodsList);
        // Rows follow IDetail order: child 0 is the first line with quantity 2 and child 1 the
        // second line.
        assertEquals("绿茶500ml", text(goods.getChildAt(1), R.id.id_tv_order_goodlist_good_name));
        assertEquals("x 2", text(goods.getChildAt(0), R.id.id_tv_order_goodlist_good_count));
        // The count sums quantities, 2 + 1 = 3, rather than counting lines.
        assertEquals("共3件商品", text(a, R.id.id_tv_return_order_goods_count));
        // Amounts show two decimals after a currency sign, while the money field at the bottom
        // drops the sign.
        assertEquals("¥31.80", text(a, R.id.id_tv_return_order_goods_price));
        assertEquals("¥5.00", text(a, R.id.id_tv_return_order_goods_fare));
        assertEquals("¥36.80", text(a, R.id.id_tv_return_order_goods_total_price));
        assertEquals("36.80", text(a, R.id.id_tv_return_order_money));
        // One text block holds the order code, the XPAY code under its display name, and the
        // description as the message.
        assertEquals("订单号：SO20240004\n支付方式：大管家支付\n留言：放门卫", text(a, R.id.id_tv_return_order_message));
    }
}
