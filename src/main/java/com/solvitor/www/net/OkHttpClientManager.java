/*
 * Lazily created singleton wrapping one OkHttpClient, a main-looper Handler and one Gson. getAsyn
 * and postAsyn build a request and pass it to deliverResult. That method calls onBefore on the
 * caller's thread, enqueues the call, and on OkHttp's worker thread reads the body and converts it
 * to the callback's type. Each outcome is posted to the main thread, where exactly one of
 * onResponse or onError runs, followed by onAfter.
 */
package com.solvitor.www.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：异步 GET/POST，结果在主线程回调
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper so callbacks can touch views directly.
     */
    private Handler mDelivery;
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Synchronized so concurrent first calls still create only one instance and one client.
     */
    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * The URL must already carry its query; getGetRequestQueryString can build that part.
     */
    public static void getAsyn(String url, MyResultCallback callback) {
        Request request = new Request.Builder().url(url).build();
        getInstance().deliverResult(request, callback);
    }

    public static void postAsyn(String url, Map<String, String> params, MyResultCallback callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are posted as empty fields; for example, pid=null is sent as "pid=".
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        getInstance().deliverResult(request, callback);
    }

    /**
     * Joins entries as key=value with '&', URL-encoding values as UTF-8 but leaving keys as they
     * are. For example, a="x y" gives a=x+y. Order follows the map's iteration order, and an empty
     * map gives an empty string.
     */
    public static String getGetRequestQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    private void deliverResult(final Request request, final MyResultCallback callback) {
        // Runs on the caller's thread before enqueueing, so it precedes every other callback
        // method.
        callback.onBefore(request);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failedRequest, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read in full first. A status outside 200–299 then becomes an
                    // IOException sent to onError; for example, a 500 reply gives "HTTP 500".
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // String callbacks receive the raw body, and any other type is parsed by Gson
                    // with the captured type. An empty body makes Gson return null, which reaches
                    // onResponse as null.
                    Object result = callback.mType == String.class ? body : mGson.fromJson(body, callback.mType);
                    sendSuccessCallback(result, callback);
                } catch (JsonSyntaxException e) {
                    // 数字格式错误以 NumberFormatException 交给 onError（充值金额不合法）
                    if (e.getCause() instanceof NumberFormatException) {
                        // Passing the unwrapped cause lets onError handlers test for
                        // NumberFormatException directly.
                        sendFailedCallback(request, (NumberFormatException) e.getCause(), callback);
                    } else {
                        sendFailedCallback(request, e, callback);
                    }
                } catch (Exception e) {
                    // Every other exception, including the HTTP status IOException and body-read
                    // failures, also ends in onError.
                    sendFailedCallback(request, e, callback);
                }
            }
        });
    }

    /**
     * onAfter sits in finally, so dialog dismissal and similar cleanup run even if onError throws.
     */
    private void sendFailedCallback(final Request request, final Exception e, final MyResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(request, e);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    /**
     * Unchecked because the result's type is known only at runtime, through mType.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccessCallback(final Object result, final MyResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(result);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }
}
