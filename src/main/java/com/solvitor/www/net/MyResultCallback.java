/*
 * Base callback for OkHttpClientManager. The constructor captures the concrete type argument T so
 * the manager can parse the body into it. onBefore and onAfter are optional hooks, and onError
 * logs the exception and shows a generic network toast.
 */
package com.solvitor.www.net;

import android.content.Context;

import com.google.gson.internal.$Gson$Types;
import com.solvitor.www.util.logAndtoast.L;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，T 为返回数据的类型（String 时为原始内容）
 */
public abstract class MyResultCallback<T> {

    public Type mType;
    private Context mContext;

    public MyResultCallback(Context context) {
        mContext = context;
        // T is read from the subclass's generic superclass. Callbacks must therefore be created as
        // subclasses with a concrete type argument, for example new
        // MyResultCallback<Common>(ctx){...}; otherwise no usable type is found.
        mType = $Gson$Types.canonicalize(
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public void onError(Request request, Exception e) {
        L.e("onError: " + e);
        // 类型参数 T 遮住了工具类 T，故写全名
        com.solvitor.www.util.logAndtoast.T.showShort(mContext, "网络错误，请稍后再试");
    }

    public abstract void onResponse(T response);
}
