/*
 * Lists past search strings, one per row, recycling rows where the list supplies one.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;

import java.util.List;

/**
 * 搜索历史
 */
public class HistorySearchAdapter extends BaseListViewAdapter<String> {

    public HistorySearchAdapter(Context mContext, List<String> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_search, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
