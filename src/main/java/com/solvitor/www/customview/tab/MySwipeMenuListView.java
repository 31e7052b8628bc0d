/*
 * Measures its full content height so every row shows when the list sits inside a scrolling
 * parent.
 */
package com.solvitor.www.customview.tab;

import android.content.Context;
import android.util.AttributeSet;

import com.solvitor.www.customview.swipemenulistview.SwipeMenuListView;

/**
 * 嵌在ScrollView中的侧滑菜单列表：显示全部行
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec's 30-bit size field holds, and
        // AT_MOST lets ListView measure all of its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
