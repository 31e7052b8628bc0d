/*
 * Shared base for the list adapters: keeps the context and backing list, and answers count, item
 * and id from that list, leaving getView to each subclass.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public BaseListViewAdapter(Context mContext, List<T> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever rows shift.
        return position;
    }
}
