/*
 * Scales bitmaps with filtering and returns null for a null bitmap or a non-positive size. The
 * one-side variants keep the aspect ratio by computing the other side with integer division.
 */
package com.solvitor.www.util.Image;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class ImageUtil {

    public static Bitmap ScaleDownImageToBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0) {
            return null;
        }
        // For example, scaling 400x300 to width 200 gives height 300*200/400 = 150. The division
        // truncates, so 1000x1 at width 100 gives height 0 and returns null.
        return ScaleDownImageToBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth());
    }

    public static Bitmap ScaleDownImageToBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap ScaleDownImageToBitmapHight(Bitmap bitmap, int height) {
        if (bitmap == null || height <= 0) {
            return null;
        }
        return ScaleDownImageToBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height);
    }
}
