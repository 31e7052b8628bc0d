/*
 * Spinner-style popup: a ListView filled by MyListAdapter from the given items, at the given width
 * and wrap-content height. setOnItemClickListener wraps the caller's listener so each selection
 * first dismisses the popup and then reports position and view.
 */
package com.solvitor.www.customview.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉列表弹窗
 */
public class MyPopupWindow extends PopupWindow {

    private MyListAdapter mAdapter;

    public MyPopupWindow(Context context, int width, List<String> items) {
        // Focusable popup; together with the background set below, outside taps close it.
        super(new ListView(context), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAdapter = new MyListAdapter(context, items);
        ((ListView) getContentView()).setAdapter(mAdapter);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnItemClickListener(final MyListAdapter.onItemClickListener listener) {
        mAdapter.setOnItemClickListener(new MyListAdapter.onItemClickListener() {
            @Override
            public void click(int position, View v) {
                dismiss();
                listener.click(position, v);
            }
        });
    }
}
