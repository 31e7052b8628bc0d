/*
 * Drives the recharge screens under Robolectric against the local test shop server, which is
 * started once for the class and stopped after it. Two tests go through the amount screen. Its
 * next button follows whether the amount field is filled, and its checks reject bad amounts with a
 * toast. A valid amount opens a pay chooser, and each choice ends in a toast and an emptied form.
 * The third test builds the pay page straight from an intent that carries the amount.
 */
package com.solvitor.www.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.view.activity.RechargeInputActivity;
import com.solvitor.www.view.activity.RechargePayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge: the amount, the pay choice and the pay page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Opaque ARGB text colour an enabled button is expected to show.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Opaque dark grey ARGB text colour expected on a disabled button.
     */
    private static final int BLACK = 0xFF333333;

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Logs in on the application context before building the activity, so the screen starts with a
     * session; setup() takes it through create, start and resume.
     */
    private static RechargeInputActivity open() {
        TestShop.login(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(RechargeInputActivity.class).setup().get();
    }

    /**
     * Enters amount, taps next and takes the newest dialog as the pay chooser, then taps choice
     * and waits for the toast text answer. Afterwards the chooser must be closed and the amount
     * field emptied, which lets the helper run again on the same activity.
     */
    private static void pay(RechargeInputActivity a, String amount, int choice, String answer) {
        a.<EditText>findViewById(R.id.edit_money).setText(amount);
        a.findViewById(R.id.btn_next).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // The XPAY button stays hidden in the chooser on this screen.
        assertEquals(View.GONE, choose.findViewById(R.id.id_btn_pay_xpay).getVisibility());
        choose.findViewById(choice).performClick();
        TestShop.waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(choose.isShowing());
        assertEquals("", a.<EditText>findViewById(R.id.edit_money).getText().toString());
    }

    @Test
    public void nextNeedsAnAmountAndEachPayChoiceCreatesTheRechargeAndHandsOnItsPayData() {
        RechargeInputActivity a = open();
        assertEquals("充值", a.<TextView>findViewById(R.id.text_manage_title).getText().toString());
        Button next = a.findViewById(R.id.btn_next);
        // Filling the field makes next clickable with white text, and emptying it reverts both, so
        // the button tracks the text as it changes.
        a.<EditText>findViewById(R.id.edit_money).setText("100");
        assertTrue(next.isClickable());
        assertEquals(WHITE, next.getCurrentTextColor());
        a.<EditText>findViewById(R.id.edit_money).setText("");
        assertFalse(next.isClickable());
        assertEquals(BLACK, next.getCurrentTextColor());

        // Two rounds on one activity, the second with a decimal amount, which only works because
        // the form resets between them.
        pay(a, "100", R.id.id_btn_pay_alipay, "支付已取消");
        pay(a, "50.5", R.id.id_btn_pay_wechat, "未安装微信");
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void amountMustBeANumberAbove0AndAtMost5000() {
        RechargeInputActivity a = open();
        // One rejected input per rule: empty, not a number, zero, and one cent over the 5000 cap.
        String[][] cases = {{"", "充值金额不能为空!"}, {"1a", "充值金额不正确!"}, {"0", "充值金额大于0!"},
                {"5000.01", "单次最多充值5000元!"}};
        for (String[] c : cases) {
            a.<EditText>findViewById(R.id.edit_money).setText(c[0]);
            a.findViewById(R.id.btn_next).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // No dialog has opened in this test yet, so each rejection stops before the chooser.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Exactly 5000 is accepted, which makes the cap inclusive.
        a.<EditText>findViewById(R.id.edit_money).setText("5000");
        a.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payPageShowsTheAmountAndEnablesPayOnlyWithACode() {
        // The amount reaches the pay page only through the "money" extra and is shown as given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargePayActivity.class).putExtra("money", "100");
        RechargePayActivity a = Robolectric.buildActivity(RechargePayActivity.class, intent).setup().get();
        assertEquals("100", a.<TextView>findViewById(R.id.text_money).getText().toString());
        Button pay = a.findViewById(R.id.btn_pay);
        // A filled code field enables pay, and clearing it disables pay again.
        a.<EditText>findViewById(R.id.edit_yzm).setText("1234");
        assertTrue(pay.isClickable());
        assertEquals(WHITE, pay.getCurrentTextColor());
        a.<EditText>findViewById(R.id.edit_yzm).setText("");
        assertFalse(pay.isClickable());
        assertEquals(BLACK, pay.getCurrentTextColor());
    }
}
