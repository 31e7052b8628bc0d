/*
 * Plain holder for one menu button: background drawable, width in pixels and icon resource id; the
 * context argument is not kept.
 */
package com.solvitor.www.customview.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度、图标
 */
public class SwipeMenuItem {

    private Drawable mBackground;
    /**
     * Used as the button's layout width, so 0 gives a button with no width.
     */
    private int mWidth;
    private int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public int getIcon() {
        return mIcon;
    }
}
