/*
 * Sets up image loading once per process: onCreate builds the shared display options and
 * initialises the ImageLoader singleton with them as its defaults.
 */
package com.solvitor.www.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载
 */
public class MyApplication extends Application {

    /**
     * Read directly by adapters when they bind images; it is null until onCreate runs.
     */
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Memory and disk caching are on, and RGB_565 decodes at 2 bytes per pixel instead of 4,
        // with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }
}
