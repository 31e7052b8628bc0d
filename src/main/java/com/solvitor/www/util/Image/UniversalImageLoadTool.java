/*
 * Displays URLs in ImageViews through the Universal-Image-Loader singleton. Each call builds
 * options in which one drawable serves as the loading, empty-URL and failure image, with memory
 * and disk caching and RGB_565 bitmaps.
 */
package com.solvitor.www.util.Image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.www.listener.MyImageLoadingListener;

/**
 * 图片加载（Universal-Image-Loader）
 */
public class UniversalImageLoadTool {

    public static void disPlayScaleType(String url, ImageView imageView) {
        // Passes 0 as the placeholder resource, which the loader treats as showing no image.
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(0));
    }

    public static void disPlayScaleType(String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes));
    }

    public static void disPlay(String url, ImageView imageView, int defaultRes, MyImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultRes), listener);
    }

    /**
     * RGB_565 takes two bytes per pixel, half of ARGB_8888, but drops alpha. A new options object
     * is built on every call.
     */
    private static DisplayImageOptions getOptions(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
