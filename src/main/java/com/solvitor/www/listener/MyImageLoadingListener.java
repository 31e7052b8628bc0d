/*
 * No-op adapter over the image loader's ImageLoadingListener. Callers subclass it and override
 * only the loading events they need; every method here does nothing.
 */
package com.solvitor.www.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听，按需重写
 */
public class MyImageLoadingListener implements ImageLoadingListener {

    /**
     * Empty by default; an override runs when a load begins, before any failure, completion or
     * cancel event.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
