/*
 * Checks the member card page, IntegralActivity, reached from the mine tab after TestShop has
 * logged a member in. The click helper idles the main looper after a tap so that posted work runs,
 * then returns the fragment in fmContainer, so a test can tell which page is on screen. The test
 * reads the card number, balance and points, then checks three entries that start activities and
 * four that push a fragment and go back to IntegralFragment. It ends with the loss entry's call
 * dialog and the back image finishing the page.
 */
package com.solvitor.www.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solvitor.www.view.StartFlowTest.openMain;
import static com.solvitor.www.view.StartFlowTest.page;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.view.activity.DomainAddressActivity;
import com.solvitor.www.view.activity.IntegralActivity;
import com.solvitor.www.view.activity.MainActivity;
import com.solvitor.www.view.activity.MemberInfoActivity;
import com.solvitor.www.view.activity.RechargeInputActivity;
import com.solvitor.www.view.fragment.cartpackage.CartPackageChangePwdFragment;
import com.solvitor.www.view.fragment.cartpackage.CartPayRecordFragment;
import com.solvitor.www.view.fragment.cartpackage.IntegralDetailFragment;
import com.solvitor.www.view.fragment.cartpackage.IntegralFragment;
import com.solvitor.www.view.fragment.cartpackage.WithdrawalFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The member card page and where its entries go. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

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

    static IntegralActivity open() {
        // Logs a member in through TestShop before the activity is built and taken through its
        // full setup lifecycle.
        TestShop.login(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(IntegralActivity.class).setup().get();
    }

    static Fragment click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null result means no fragment is in fmContainer after the tap.
        return a.getFragmentManager().findFragmentById(R.id.fmContainer);
    }

    static String text(Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void cardPageOpenedFromTheMineTabShowsTheCardAndEachEntryGoesWhereItShould() {
        // Logs in before the main activity opens. The page is then built from the intent that the
        // mine tab's card entry started, so it gets that intent's extras.
        TestShop.login(RuntimeEnvironment.getApplication());
        MainActivity main = openMain(0);
        main.findViewById(R.id.id_tab_mine).performClick();
        page(main, 3).findViewById(R.id.layout_integral).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class, card).setup().get();
        assertEquals("6227 0012 3456 7890 123", text(a, R.id.id_text_cartpackage_card_number));
        assertEquals("500.00", text(a, R.id.id_text_cartpackage_balance));
        assertEquals("120", text(a, R.id.id_text_cartpackage_integral));

        // Two parallel arrays: tapping opens[i] must start activities[i].
        int[] opens = {R.id.id_btn_cartpackage_setting_login, R.id.id_layout_cartpackage_integral_recharge,
                R.id.id_layout_cartpackage_integral_domain_address};
        Class<?>[] activities = {MemberInfoActivity.class, RechargeInputActivity.class, DomainAddressActivity.class};
        for (int i = 0; i < opens.length; i++) {
            click(a, opens[i]);
            assertEquals(activities[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // Two parallel arrays: tapping pushes[i] must put fragments[i] in the container.
        int[] pushes = {R.id.id_layout_cartpackage_integral_withdrawal, R.id.id_layout_cartpackage_integral_orders,
                R.id.id_layout_cartpackage_integral_detail, R.id.id_layout_cartpackage_integral_change_pwd};
        Class<?>[] fragments = {WithdrawalFragment.class, CartPayRecordFragment.class, IntegralDetailFragment.class,
                CartPackageChangePwdFragment.class};
        for (int i = 0; i < pushes.length; i++) {
            assertTrue(fragments[i].isInstance(click(a, pushes[i])));
            // The common back image must bring back IntegralFragment, so each later push starts
            // from the card page.
            assertTrue(click(a, R.id.id_image_common_back) instanceof IntegralFragment);
        }

        click(a, R.id.id_layout_cartpackage_integral_lose);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows a number, and OK must start ACTION_CALL on a tel: URI with the same
        // number, then close the dialog.
        assertEquals("4000000000", ((TextView) dialog.findViewById(R.id.id_tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.id_btn_dialog_ok).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        assertFalse(dialog.isShowing());

        // The page's own back image finishes the activity.
        click(a, R.id.id_image_cartpackage_back);
        assertTrue(a.isFinishing());
    }
}
