/*
 * Drives OkHttpClientManager's asynchronous get and post against the test server and checks what
 * reaches a MyResultCallback. On success that is the parsed entity or the raw string body; on an
 * HTTP error or a refused connection it is the exception; and in every case the order and thread
 * of the callbacks are checked. Each test hands a Recorder to the manager, then blocks in waitFor
 * until onAfter has been logged, so every assertion sees a finished call. The server is started
 * once for the class and stopped after all tests.
 */
package com.solvitor.www.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.solvitor.www.TestShop;
import com.solvitor.www.entities.GoodList;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OkHttpClientManager against the shop's stand-in: what reaches the callback, in which order, on which thread. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {

    /**
     * Keeps the last response or error and logs each callback as it arrives, so a test can compare
     * the whole sequence, for example response then after, with one list equality.
     */
    static class Recorder<T> extends MyResultCallback<T> {
        final List<String> events = new ArrayList<>();
        T response;
        Exception error;

        Recorder() {
            super(RuntimeEnvironment.getApplication());
        }

        private void log(String event) {
            // A callback run on any other thread is logged with a suffix, so an equality check
            // against plain event names also proves that each callback ran on the main looper.
            events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off main thread");
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
            log("response");
        }

        @Override
        public void onError(Request request, Exception e) {
            // super.onError runs first, so whatever the base class does on an error still happens
            // before the error is stored.
            super.onError(request, e);
            error = e;
            log("error");
        }

        @Override
        public void onAfter() {
            log("after");
        }
    }

    @BeforeClass
    public static void start() {
        TestShop.startServer();
    }

    @AfterClass
    public static void stop() {
        TestShop.stopServer();
    }

    /**
     * Blocks until the exact event after is logged; onAfter comes last in each expected sequence,
     * so response and error are settled by then. An onAfter run off the main thread logs a
     * different string and never ends this wait.
     */
    private static <T> Recorder<T> waitFor(Recorder<T> callback) {
        TestShop.waitUntil(() -> callback.events.contains("after"));
        return callback;
    }

    @Test
    public void getDeliversTheParsedEntityThenOnAfterOnTheMainThread() {
        // The empty braces make an anonymous subclass, so the type argument GoodList is kept in
        // its generic superclass where reflection can read it, instead of being erased as it would
        // be for a plain new Recorder.
        Recorder<GoodList> callback = new Recorder<GoodList>() { };
        OkHttpClientManager.getAsyn("http://m.shop.example:8004/AppGoods/GetGoodsList?key=%E5%A4%A7%E7%B1%B3"
                + "&pageSize=20&pageIndex=1&domainId=1", callback);
        waitFor(callback);
        assertEquals(Arrays.asList("response", "after"), callback.events);
        assertEquals(1, callback.response.getCode());
        assertEquals(1, callback.response.getData().size());
        assertEquals("东北大米5kg", callback.response.getData().get(0).getName());
        assertEquals(39.9f, callback.response.getData().get(0).getSRPrice(), 0.001f);
    }

    @Test
    public void stringCallbackGetsTheRawBody() {
        Recorder<String> callback = new Recorder<String>() { };
        OkHttpClientManager.getAsyn("http://m.steward-mall.example:8004/AppGoods/GetGoodsSKU?id=101&domainid=1", callback);
        waitFor(callback);
        assertEquals(Arrays.asList("response", "after"), callback.events);
        assertTrue(callback.response, callback.response.startsWith("{\"code\":1,")
                && callback.response.contains("\"MobileCategoryGoodsSKU\":{\"id\":101,\"name\":\"东北大米5kg\""));
    }

    @Test
    public void serverFailureAndUnreachableHostGoToOnErrorThenOnAfter() {
        Recorder<GoodList> failed = new Recorder<GoodList>() { };
        // A path the server does not serve, posted with no form fields; the 404 status must reach
        // onError rather than onResponse, and no response is set.
        OkHttpClientManager.postAsyn("http://m.shop.example:8004/AppGoods/NoSuchEndpoint", new HashMap<>(), failed);
        waitFor(failed);
        assertEquals(Arrays.asList("error", "after"), failed.events);
        assertEquals("HTTP 404", failed.error.getMessage());
        assertNull(failed.response);

        // 127.* bypasses the proxy; port 1 is closed
        Recorder<GoodList> unreachable = new Recorder<GoodList>() { };
        OkHttpClientManager.getAsyn("http://127.0.0.1:1/AppGoods/GetGoodsList", unreachable);
        waitFor(unreachable);
        assertEquals(Arrays.asList("error", "after"), unreachable.events);
        // A refused connection arrives as an IOException rather than as an HTTP status.
        assertTrue(unreachable.error instanceof IOException);
    }
}
