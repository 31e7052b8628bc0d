/*
 * Lists the member's delivery addresses, one row each with name, mobile number and address. A
 * default marker appears only on the entry flagged as default.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.MemberAddress;

import java.util.List;

/**
 * 收货地址管理适配器
 */

public class ReceiveAddressAdapter extends BaseListViewAdapter<MemberAddress.DataEntity> {

    private static final String TAG = "ReceiveAddressAdapter";

    public ReceiveAddressAdapter(Context mContext, List<MemberAddress.DataEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the item view gets no layout parameters from the
            // list at inflation time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_listview, null);
            holder = new Holder();
            holder.member_name = (TextView) convertView.findViewById(R.id.text_member_name);
            holder.account = (TextView) convertView.findViewById(R.id.text_account);
            holder.address = (TextView) convertView.findViewById(R.id.text_address);
            holder.defaultAddress = (TextView) convertView.findViewById(R.id.id_tv_address_manager_default);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MemberAddress.DataEntity maddress = mList.get(position);
        holder.member_name.setText(maddress.getName());
        holder.account.setText(maddress.getMobile());
        holder.address.setText(maddress.getAddress());
        // The flag must be exactly 1 for the marker to appear; 0 or any other value hides it. The
        // else branch is needed because a recycled row may still show the marker from a default
        // address it displayed earlier.
        if (maddress.getIsDefault() == 1) {
            holder.defaultAddress.setVisibility(View.VISIBLE);
        } else {
            holder.defaultAddress.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder {
        TextView member_name;
        TextView account;
        TextView address;
        TextView defaultAddress;
    }
}
