/*
 * Robolectric tests that drive the screens reached from the member area against the local server
 * TestShop starts once before the class and stops after it. Each test builds its activity with
 * Robolectric and acts on views by id. It then polls with TestShop.waitUntil until asynchronous
 * server replies show up as adapter counts, toasts or a finishing activity. Member state comes
 * from TestShop.login or from StoreMember directly, and it is put in place before the activity is
 * built. The password test also posts straight to the login endpoint to see which password the
 * server now accepts.
 */
package com.solvitor.www.view;

import static com.solvitor.www.TestShop.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.AboutActivity;
import com.solvitor.www.view.activity.ChangePWDActivity;
import com.solvitor.www.view.activity.CouponGiftActivity;
import com.solvitor.www.view.activity.FavoriteActivity;
import com.solvitor.www.view.activity.FeedBackActivity;
import com.solvitor.www.view.activity.GoodsDetailActivity;
import com.solvitor.www.view.activity.MineWebActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The member's screens the mine tab opens: favorites, feedback, password, about and wallet page. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Reads the text of a TextView in an activity; the cast throws ClassCastException if the id
     * names another view type.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text directly instead of simulating key presses, so each value replaces
     * whatever an earlier step left in that field.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    @Test
    public void couponListRefreshesOnOpenAndOnRefresh() {
        Activity coupons = Robolectric.buildActivity(CouponGiftActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) coupons.findViewById(R.id.id_listview_coupon);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // The coupon list fills on open without any gesture, and the first load must give two
        // rows.
        waitUntil(() -> adapter.getCount() == 2);
        assertTrue(!list.isRefreshing());
        // setRefreshing starts the same refresh a pull would, and the count is asserted right away
        // with no wait, so the refreshed list must already hold three rows.
        list.setRefreshing();
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void feedbackGoesToTheServerAndEmptyIsRefused() {
        // Feedback is sent for the logged-in member, so the login comes before the activity is
        // built.
        TestShop.login(RuntimeEnvironment.getApplication());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With the field still empty the click is refused locally, so the toast can be asserted at
        // once without polling.
        feedback.findViewById(R.id.id_btn_feedback_submit).performClick();
        assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.id_et_feedback_content, "送货很快");
        feedback.findViewById(R.id.id_btn_feedback_submit).performClick();
        // After a real submission the success toast depends on the server reply, so it is polled
        // for; the screen must then finish itself.
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void changedPasswordIsTheOneLoginNeeds() {
        // Stores a member that holds only an id, so the change request is made for member 1002
        // without a full login.
        StoreMember.getInstance().saveMember(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":\"1002\"}", MemberInfo.class));
        ChangePWDActivity change = Robolectric.buildActivity(ChangePWDActivity.class).setup().get();
        // Each row holds the old password, the new one, the repeat and the expected toast: an
        // empty old password, mismatched repeats, a wrong old password and then a valid change.
        // The valid change must stay last because it alters the server's password for the checks
        // below.
        String[][] steps = {{"", "111111", "111111", "密码不能为空!"}, {"654321", "111111", "222222", "两次输入的新密码不一致!"},
                {"000000", "111111", "111111", "原密码错误"}, {"654321", "111111", "111111", "修改密码成功"}};
        for (String[] step : steps) {
            type(change, R.id.id_et_old_pwd, step[0]);
            type(change, R.id.id_et_new_pwd, step[1]);
            type(change, R.id.id_et_new_pwd_again, step[2]);
            change.findViewById(R.id.id_btn_change_pwd).performClick();
            // Each step waits for its own toast before the next step overwrites the fields.
            waitUntil(() -> step[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(change.isFinishing());
        // After the change, a login with the old password must return code -1 and one with the new
        // password code 1.
        assertEquals(-1, loginCode("654321"));
        assertEquals(1, loginCode("111111"));
    }

    /**
     * Posts a login for account 13900139000 and waits until the callback records the server's
     * code. The one-element array lets the anonymous callback write a value this method can read.
     * Zero marks "no answer yet", so a reply whose code is 0 would never satisfy the wait.
     */
    private static int loginCode(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("loginAccount", "13900139000");
        params.put("password", password);
        final int[] code = new int[1];
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/Login", params,
                new MyResultCallback<Common>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onResponse(Common response) {
                        code[0] = response.getCode();
                    }
                });
        waitUntil(() -> code[0] != 0);
        return code[0];
    }

    @Test
    public void aboutAndWalletPage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.text_manage_title));
        assertEquals("管家商城 1.0", text(about, R.id.id_tv_about_version));

        // MineWebActivity gets its URL and title through these two extra keys, the same ones the
        // mine tab's wallet entry puts on its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineWebActivity.class)
                .putExtra("key_mine_to_mineWeb_url", "http://wallet.steward.example/ajax.ashx?mobile=13800138000")
                .putExtra("key_mine_to_mineWeb_title", "钱包");
        MineWebActivity web = Robolectric.buildActivity(MineWebActivity.class, intent).setup().get();
        assertEquals("钱包", text(web, R.id.text_manage_title));
        // The WebView shadow records the last URL passed to it, which must be exactly the URL from
        // the extra.
        assertEquals("http://wallet.steward.example/ajax.ashx?mobile=13800138000",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.id_webview_mine)).getLastLoadedUrl());
    }

    @Test
    public void goodsFavoritedOnTheDetailAreListedAndOpenIt() {
        // Favoriting needs a logged-in member.
        TestShop.login(RuntimeEnvironment.getApplication());
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productId", 101)).setup().get();
        // Clicking the collection icon on product 101 sends the favorite to the server, and the
        // success toast is the sign that it was stored.
        detail.findViewById(R.id.img_collection).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final ListView list = (ListView) favorite.findViewById(R.id.id_listview);
        // The favorites list is polled until it has two child views, and the favorited product is
        // read from the second one.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("东北大米5kg", text(list.getChildAt(1), R.id.text_product_name));
        list.getChildAt(1).performClick();
        // Clicking that row must start the goods detail for the same product id, 101.
        assertEquals(101, shadowOf(favorite).getNextStartedActivity().getIntExtra("productId", 0));
    }
}
