/*
 * Robolectric tests of the mine tab inside MainActivity, run against the TestShop server that is
 * started once for the class. Each test first sets the member state: cleared, logged in through
 * TestShop, or saved by hand through StoreMember. It then opens MainActivity with
 * StartFlowTest.openMain and switches to the mine tab's page. Clicks on entries are checked
 * through the intent each one started. Server-filled fields such as the card label and the balance
 * are polled with waitUntil. Two tests change the card on the server during the run and check that
 * the tab picks up the change.
 */
package com.solvitor.www.view;

import static com.solvitor.www.TestShop.waitUntil;
import static com.solvitor.www.view.StartFlowTest.drag;
import static com.solvitor.www.view.StartFlowTest.openMain;
import static com.solvitor.www.view.StartFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.entities.Common;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.AboutActivity;
import com.solvitor.www.view.activity.AddressActivity;
import com.solvitor.www.view.activity.BoundCardActivity;
import com.solvitor.www.view.activity.ChangePWDActivity;
import com.solvitor.www.view.activity.CouponGiftActivity;
import com.solvitor.www.view.activity.DomainAddressActivity;
import com.solvitor.www.view.activity.FavoriteActivity;
import com.solvitor.www.view.activity.FeedBackActivity;
import com.solvitor.www.view.activity.IntegralActivity;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.activity.MemberInfoActivity;
import com.solvitor.www.view.activity.MineWebActivity;
import com.solvitor.www.view.activity.OrdersListActivity;

import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab as MainActivity shows it: the member's head, refresh, card binding and the entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Clicks the mine tab button before taking page index 3 from StartFlowTest.page, which these
     * tests use as the mine layout.
     */
    private static View mine(MainActivity main) {
        main.findViewById(R.id.id_tab_mine).performClick();
        return page(main, 3);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view inside the page and returns the next intent the activity started, or null if
     * it started none. getNextStartedActivity also removes that intent from the queue, so each
     * click sees only its own launch.
     */
    private static Intent click(MainActivity main, View v, int id) {
        v.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Class name of the screen the click opened; this throws NullPointerException if the click
     * started nothing.
     */
    private static String opened(MainActivity main, View v, int id) {
        return click(main, v, id).getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsLoginAndEveryMemberEntryOpensLogin() {
        // Saving null as the member is how this test puts the tab into its logged-out state.
        StoreMember.getInstance().saveMember(RuntimeEnvironment.getApplication(), null);
        MainActivity main = openMain(0);
        View mine = mine(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_un_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.layout_log_in).getVisibility());
        assertEquals("融·大管家 1.0", text(mine, R.id.id_tv_versioninfo));
        // Each of these entries needs a member, so with none stored every click must lead to
        // LoginActivity instead of the entry's own screen.
        int[] entries = {R.id.btn_login, R.id.btn_setting_unlogin, R.id.img_head, R.id.layout_wallet, R.id.layout_address,
                R.id.layout_favorites, R.id.layout_all_order, R.id.layout_wait_pay, R.id.layout_wait_charge,
                R.id.layout_wait_evaluation, R.id.layout_returning, R.id.layout_coupon_gift, R.id.layout_integral,
                R.id.layout_bound_card, R.id.layout_account_safe, R.id.layout_feedback};
        for (int id : entries) {
            assertEquals(LoginActivity.class.getName(), opened(main, mine, id));
        }
        // About and the bank entry open their own screens even without a login.
        assertEquals(AboutActivity.class.getName(), opened(main, mine, R.id.layout_about));
        assertEquals(DomainAddressActivity.class.getName(), opened(main, mine, R.id.layout_bank));
    }

    @Test
    public void loggedInShowsTheMemberAndEachEntryOpensItsScreen() {
        TestShop.login(RuntimeEnvironment.getApplication());
        MainActivity main = openMain(0);
        final View mine = mine(main);
        // The card label changes only once the member reply has been rendered, so it serves as the
        // wait condition for all the server-filled fields below.
        waitUntil(() -> text(mine, R.id.id_tv_bound_card).equals("解绑会员卡"));
        // The phone number is masked: 13800138000 keeps its first three and last four digits and
        // becomes 138****8000.
        assertEquals("138****8000", text(mine, R.id.text_account));
        assertEquals("6227 0012 3456 7890 123", text(mine, R.id.text_card_number));
        // Level, balance and points are joined with spaces so one assertion checks all three.
        assertEquals("V2 500.00 120", text(mine, R.id.text_level) + " " + text(mine, R.id.text_balance) + " " + text(mine, R.id.text_integral));
        assertNotNull(((ImageView) mine.findViewById(R.id.img_head)).getDrawable());

        Intent wallet = click(main, mine, R.id.layout_wallet);
        assertEquals(MineWebActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("钱包", wallet.getStringExtra("key_mine_to_mineWeb_title"));
        // The wallet URL carries the member's mobile number as a query parameter.
        assertEquals("http://wallet.steward.example/ajax.ashx?mobile=13800138000", wallet.getStringExtra("key_mine_to_mineWeb_url"));
        // Positions in this array match the tab_Indicator each entry must send. No mine-tab entry
        // sends tab 3, so that slot holds -1 and is skipped, which keeps the other positions
        // aligned with their tab numbers.
        int[] orders = {R.id.layout_all_order, R.id.layout_wait_charge, R.id.layout_wait_pay, -1, R.id.layout_wait_evaluation, R.id.layout_returning};
        String[] names = {"全部订单", "待收货", "待付款", "", "待评价", "退换货"};
        for (int tab = 0; tab < 6; tab++) {
            if (orders[tab] != -1) {
                Intent intent = click(main, mine, orders[tab]);
                assertEquals(OrdersListActivity.class.getName(), intent.getComponent().getClassName());
                // Name and tab index are joined so one assertion checks both; the wait-pay entry
                // at position 2, for example, must give its name followed by 2.
                assertEquals(names[tab] + tab, intent.getStringExtra("name") + intent.getIntExtra("tab_Indicator", -1));
            }
        }
        // entries and screens are parallel arrays; when logged in, the head image and the settings
        // button both lead to MemberInfoActivity.
        int[] entries = {R.id.layout_address, R.id.layout_favorites, R.id.layout_bank, R.id.layout_coupon_gift, R.id.layout_integral,
                R.id.layout_bound_card, R.id.layout_account_safe, R.id.layout_feedback, R.id.layout_about, R.id.img_head, R.id.btn_setting_login};
        Class<?>[] screens = {AddressActivity.class, FavoriteActivity.class, DomainAddressActivity.class, CouponGiftActivity.class,
                IntegralActivity.class, BoundCardActivity.class, ChangePWDActivity.class, FeedBackActivity.class, AboutActivity.class,
                MemberInfoActivity.class, MemberInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), opened(main, mine, entries[i]));
        }

        // The call entry first shows a dialog with the service number, and only pressing OK starts
        // the ACTION_CALL intent.
        mine.findViewById(R.id.layout_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("4000000000", text(call.getWindow().getDecorView(), R.id.id_tv_dialog_message));
        call.findViewById(R.id.id_btn_dialog_ok).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4000000000", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void pullReReadsTheMemberAndAnInactiveCardShowsNothing() {
        // The stored loginAccount differs from the 139****9000 asserted below. That shows the tab
        // is displaying what the server returned for id 1002, not the stored fields.
        StoreMember.getInstance().saveMember(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"id\":\"1002\",\"loginAccount\":\"8613900\"}", MemberInfo.class));
        MainActivity main = openMain(0);
        final View mine = mine(main);
        waitUntil(() -> text(mine, R.id.text_balance).equals("200.00"));
        assertEquals("139****9000 V1", text(mine, R.id.text_account) + " " + text(mine, R.id.text_level));
        final boolean[] done = new boolean[1];
        // Unbinds member 1002's card directly on the server. The test waits on the callback flag
        // so that the refresh below reads the changed state.
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/UnBindCard", Collections.singletonMap("memberId", "1002"),
                new MyResultCallback<Common>(main) {
                    @Override
                    public void onResponse(Common response) {
                        done[0] = true;
                    }
                });
        waitUntil(() -> done[0]);
        // A downward drag from y 10 to y 600 on the swipe layout triggers the refresh that
        // re-reads the member.
        drag(mine.findViewById(R.id.swipeRefreshLayout), 100, 10, 100, 600);
        waitUntil(() -> text(mine, R.id.id_tv_bound_card).equals("绑定会员卡"));
        // With the card inactive the tab must show a zero balance and zero points, and the stored
        // member must be updated to isCardActive "0".
        assertEquals("0.00 0", text(mine, R.id.text_balance) + " " + text(mine, R.id.text_integral));
        assertEquals("0", StoreMember.getInstance().getMember(main).getIsCardActive());
    }

    @Test
    public void bindingAndUnbindingTheCardShowOnTheTab() {
        TestShop.login(RuntimeEnvironment.getApplication());
        MainActivity main = openMain(0);
        final View mine = mine(main);
        // Label and balance expected after each visit to the card screen. In the first pass the
        // logged-in member's card is unbound, so the label offers binding and the balance is 0.00.
        // In the second pass the card is bound again, so the label offers unbinding and the
        // balance is 500.00.
        String[] shown = {"绑定会员卡 0.00", "解绑会员卡 500.00"};
        for (String expected : shown) {
            // Waits until the label is filled, meaning the member reply has arrived, before
            // opening the card screen.
            waitUntil(() -> !text(mine, R.id.id_tv_bound_card).isEmpty());
            // The card screen is built from the intent the tab's entry started, so it opens
            // exactly as the tab would open it.
            BoundCardActivity card = Robolectric.buildActivity(BoundCardActivity.class, click(main, mine, R.id.layout_bound_card)).setup().get();
            // Binding needs a card number and a password. A wrong password is tried first and must
            // be refused by the server before the right one is entered.
            if (expected.startsWith("解绑")) {
                ((TextView) card.findViewById(R.id.id_et_card_number)).setText("6227001234567890123");
                ((TextView) card.findViewById(R.id.id_et_card_pwd)).setText("000000");
                card.findViewById(R.id.id_btn_bound_card).performClick();
                waitUntil(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
                ((TextView) card.findViewById(R.id.id_et_card_pwd)).setText(TestShop.CARD_PASSWORD);
            }
            // In the first pass nothing is typed and the click unbinds; in the second pass it
            // submits the correct password.
            card.findViewById(R.id.id_btn_bound_card).performClick();
            waitUntil(() -> (text(mine, R.id.id_tv_bound_card) + " " + text(mine, R.id.text_balance)).equals(expected));
        }
    }
}
