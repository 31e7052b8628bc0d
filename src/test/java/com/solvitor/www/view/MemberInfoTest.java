/*
 * Follows a member from the mine tab's login button through LoginActivity and back to
 * MainActivity. It then checks what the mine tab shows, opens MemberInfoActivity and logs out.
 * GoodsDetailTest.main supplies the controller, whose pause and resume are what make the mine tab
 * show the new state. Logout must finish the info page, send MainActivity an intent with clear top
 * and single top set, hide the cart badge and clear the stored member.
 */
package com.solvitor.www.view;

import static com.solvitor.www.view.StartFlowTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.LoginActivity;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.activity.MemberInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Login from the mine tab shows the member there as the tab loads it; member info shows it and logs out to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

    /**
     * The server is started once before the first test and stopped in stop after the last.
     */
    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    static String text(android.app.Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void loginFromTheMineTabShowsTheMemberWhoseInfoPageLogsOut() {
        ActivityController<MainActivity> c = GoodsDetailTest.main();
        View mine = page(c.get(), 3);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_un_login).getVisibility());
        mine.findViewById(R.id.btn_login).performClick();
        // LoginActivity is built from the intent that the mine tab's login button started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        LoginTest.logIn(login, TestShop.ACCOUNT, TestShop.PASSWORD);
        // The mine page still shows the logged-out layout until the activity passes through pause
        // and resume. The wait then covers the cart badge and the bound card label, which appear
        // only after a later load.
        c.pause().resume();
        BGABadgeImageView badge = c.get().findViewById(R.id.id_tab_shopping_cart_img);
        TestShop.waitUntil(() -> badge.isShowBadge() && "解绑会员卡".equals(text(c.get(), R.id.id_tv_bound_card)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_log_in).getVisibility());
        // The account shows the first three and last four digits, with four stars between.
        assertEquals("138****8000", mine.<TextView>findViewById(R.id.text_account).getText().toString());

        mine.findViewById(R.id.btn_setting_login).performClick();
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        assertEquals("账号：13800138000", text(info, R.id.id_tv_member_info_account));
        assertEquals("姓名：张三", text(info, R.id.id_tv_member_info_name));
        assertEquals("会员卡：6227001234567890123", text(info, R.id.id_tv_member_info_card));
        info.findViewById(R.id.id_btn_member_info_logout).performClick();
        assertTrue(info.isFinishing());
        Intent back = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flags must be exactly clear top and single top, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // The idle lets the logout's effects reach the badge before it is checked. The stored
        // member must be gone, and after another pause and resume the mine page shows the
        // logged-out layout again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(badge.isShowBadge());
        assertNull(StoreMember.getInstance().getMember(info));
        c.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_un_login).getVisibility());
    }
}
