/*
 * Adapter for the dropdown list: each string fills a simple_list_item_1 row, and a tap on the row
 * calls the item-click listener with its position and view.
 */
package com.solvitor.www.customview.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.adapter.BaseListViewAdapter;

import java.util.List;

/**
 * 下拉列表的适配器：点击行回调位置
 */
public class MyListAdapter extends BaseListViewAdapter<String> {

    private onItemClickListener mListener;

    public MyListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        // Reattached on every bind so a recycled row reports its current position; the row's own
        // click handler takes the tap, so ListView's item-click callback does not fire.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read at click time and must be set before any row is tapped.
                mListener.click(position, v);
            }
        });
        return convertView;
    }

    public interface onItemClickListener {
        void click(int position, View v);
    }
}
