/*
 * Drives LoginActivity's login, fast register and forgotten password pages under Robolectric
 * against the server TestShop runs. Results are read from the top title, the latest toast, the
 * member StoreMember holds, and whether the activity is finishing. Each typing or clicking helper
 * idles the main looper, so posted work has run before the next check. logIn and setPassword then
 * poll with TestShop.waitUntil for the server's reply. One test expects the server to keep a
 * registered account and its reset password between calls in the same run.
 */
package com.solvitor.www.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.TestShop;
import com.solvitor.www.util.store.StoreMember;
import com.solvitor.www.view.activity.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, fast register and forgotten password through LoginActivity's pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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

    static LoginActivity open() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The idle runs work posted during creation, so the login page is in place before a test
        // reads or taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static void type(Activity a, int id, String text) {
        a.<EditText>findViewById(id).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(Activity a) {
        return a.<TextView>findViewById(R.id.id_tv_common_top_title).getText().toString();
    }

    /** Types account and password on the login page and waits for the reply (the toast or the finish). */
    static void logIn(LoginActivity a, String account, String pwd) {
        // Without the reset, a toast from an earlier attempt would leave getTextOfLatestToast
        // non-null and end the wait below at once.
        ShadowToast.reset();
        type(a, R.id.id_et_login_account, account);
        type(a, R.id.id_et_login_pwd, pwd);
        click(a, R.id.id_btn_login);
        // Either outcome ends the wait; the caller then asserts which one happened.
        TestShop.waitUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void loginSavesTheMemberTellsTheDetailAndFinishes() {
        LoginActivity a = open();
        logIn(a, TestShop.ACCOUNT, TestShop.PASSWORD);
        assertTrue(a.isFinishing());
        // A good login stores member "1001". The first broadcast the application sent must carry
        // the update-collection action.
        assertEquals("1001", StoreMember.getInstance().getMember(a).getId());
        Intent sent = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals("receiver_key_update_collection", sent.getAction());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        LoginActivity a = open();
        // An empty password gets the empty-fields toast, and a wrong one gets the server's
        // message. After both, the activity stays open and no member is stored.
        logIn(a, TestShop.ACCOUNT, "");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        logIn(a, TestShop.ACCOUNT, "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(StoreMember.getInstance().getMember(a));
    }

    /** From the login page: first register page (title), phone, second page, password twice, back on login. */
    static void setPassword(LoginActivity a, int entry, String firstTitle, String phone, String pwd) {
        // entry is the view that opens the register flow or the forgotten password flow; both use
        // the same phone and password fields, and the wait ends when the title is back to the
        // login page's.
        click(a, entry);
        assertEquals(firstTitle, title(a));
        type(a, R.id.id_et_register_phone, phone);
        click(a, R.id.id_btn_register_next);
        type(a, R.id.id_et_register_pwd, pwd);
        type(a, R.id.id_et_register_pwd_again, pwd);
        click(a, R.id.id_btn_register_confirm);
        TestShop.waitUntil(() -> "登录".equals(title(a)));
    }

    @Test
    public void registerThenResetPasswordThenLogInWithIt() {
        LoginActivity a = open();
        // Registers with abc123 and then resets to xyz789. The old password must then be refused,
        // and the new one must store a member with that mobile.
        setPassword(a, R.id.id_tv_fast_register, "注册", "13700137000", "abc123");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        setPassword(a, R.id.id_tv_forget_pwd, "找回密码", "13700137000", "xyz789");
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        logIn(a, "13700137000", "abc123");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        logIn(a, "13700137000", "xyz789");
        assertEquals("13700137000", StoreMember.getInstance().getMember(a).getMobile());
    }

    @Test
    public void registerPagesRefuseABadPhoneAndUnequalPasswords() {
        LoginActivity a = open();
        click(a, R.id.id_tv_fast_register);
        // A five digit phone is refused on the first page. A good phone moves on, and unequal
        // passwords on the second page are refused with the title still on the register page.
        type(a, R.id.id_et_register_phone, "12345");
        click(a, R.id.id_btn_register_next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.id_et_register_phone, "13600136000");
        click(a, R.id.id_btn_register_next);
        type(a, R.id.id_et_register_pwd, "abc123");
        type(a, R.id.id_et_register_pwd_again, "abc124");
        click(a, R.id.id_btn_register_confirm);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("注册", title(a));
    }

    @Test
    public void backPopsTheRegisterPagesAndClosesLoginOnTheLoginPage() {
        LoginActivity a = open();
        click(a, R.id.id_tv_forget_pwd);
        // The common back image on the forgotten password page returns to the login page.
        click(a, R.id.id_image_common_back);
        assertEquals("登录", title(a));
        click(a, R.id.id_tv_fast_register);
        // The top-right text on the register page finishes this activity and starts a new
        // LoginActivity.
        click(a, R.id.id_tv_common_top_right_txt);
        assertTrue(a.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A fresh activity is needed because the last one is finishing.
        a = open();
        click(a, R.id.id_tv_fast_register);
        // A back key press and release on a register page pops it back to the login page without
        // finishing.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", title(a));
        assertFalse(a.isFinishing());
        // On the login page itself, onKeyDown for back returns true and finishes the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }
}
