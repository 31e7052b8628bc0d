/*
 * Shows each domain entry as one row of item_domain_listview with its name and address, inflating
 * a row only when none is recycled and refilling both text views on every call.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.AllDomain;

import java.util.List;

/**
 * 区域(商城)列表：名称和地址
 */
public class DomainAdapter extends BaseListViewAdapter<AllDomain.DataEntity> {

    public DomainAdapter(Context mContext, List<AllDomain.DataEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AllDomain.DataEntity domain = mList.get(position);
        // A recycled row is reused as is, because both fields are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_domain_listview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text_domain_name)).setText(domain.getName());
        ((TextView) convertView.findViewById(R.id.text_domain_address)).setText(domain.getAddress());
        return convertView;
    }
}
