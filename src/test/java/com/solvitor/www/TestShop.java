/*
 * Test support that runs a local ShopServer, kept in a static field and replaced on each
 * startServer. It points the JVM's plain-HTTP proxy at that server, so the app's fixed http URLs
 * are served locally. waitUntil pumps the main looper while sleeping in real time until a
 * condition holds. login performs the app's own login request with fixed credentials and stores
 * the member as LoginFragment does.
 */
package com.solvitor.www;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.solvitor.www.entities.AccountInfo;
import com.solvitor.www.entities.MemberInfo;
import com.solvitor.www.net.MyResultCallback;
import com.solvitor.www.net.OkHttpClientManager;
import com.solvitor.www.util.store.StoreMember;
import com.squareup.okhttp.ConnectionPool;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/** Test helper: the shop's stand-in server per test class, reached through the JVM proxy, and looper waits. */
public final class TestShop {

    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String CARD_PASSWORD = "888888";

    private static ShopServer sServer;

    private TestShop() {
    }

    public static void startServer() {
        // Stops any earlier server first, so repeated starts never leave two servers or stale
        // pooled connections.
        stopServer();
        try {
            // The port actually bound is read back with getPort() for the proxy setting below.
            sServer = new ShopServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + sServer.getPort());
    }

    public static void stopServer() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
        // the app's OkHttp client outlives the class: drop connections to an earlier server
        ConnectionPool.getDefault().evictAll();
    }

    public static void waitUntil(BooleanSupplier done) {
        // counted in real sleeps: Robolectric's clock (System.nanoTime too) moves with the looper
        for (int n = 0; n < 3000; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("gave up waiting after 30 s");
    }

    public static MemberInfo login(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("loginAccount", ACCOUNT);
        params.put("password", PASSWORD);
        // One-element arrays act as mutable holders the anonymous callback can write to.
        final AccountInfo[] reply = new AccountInfo[1];
        final boolean[] done = new boolean[1];
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppMember/Login", params,
                new MyResultCallback<AccountInfo>(context) {
                    @Override
                    public void onResponse(AccountInfo response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onAfter() {
                        // done is set in onAfter rather than onResponse, so the wait ends once the
                        // callback sequence is finished, and a missing reply is then reported as a
                        // failed login.
                        done[0] = true;
                    }
                });
        waitUntil(() -> done[0]);
        // A null reply means onResponse never ran; a code other than 1 is a rejected login.
        if (reply[0] == null || reply[0].getCode() != 1) {
            throw new AssertionError("login failed");
        }
        // Stores the member exactly as LoginFragment does, so app code under test sees a logged-in
        // user.
        StoreMember.getInstance().saveMember(context, reply[0].getData());
        return reply[0].getData();
    }
}
