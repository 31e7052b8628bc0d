/*
 * Shows balance records as plain text rows of name, amount, balance and time, read directly from
 * PayRecord fields, with alternating row backgrounds.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.PayRecord;
import com.solvitor.www.listener.IPayDetailClickListener;

import java.util.List;

/**
 * 查看余额 适配器
 */

public class PayRecordAdapter extends BaseListViewAdapter<PayRecord> {

    private IPayDetailClickListener iPayDetailClickListener;

    public void setiPayDetailClickListener(IPayDetailClickListener iPayDetailClickListener) {
        this.iPayDetailClickListener = iPayDetailClickListener;
    }

    public PayRecordAdapter(Context mContext, List<PayRecord> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record_listview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.id_tv_name);
            viewHolder.tvCurMoney = convertView.findViewById(R.id.id_tv_curmoney);
            viewHolder.tvYuE = convertView.findViewById(R.id.id_tv_yue);
            viewHolder.tvDatetime = convertView.findViewById(R.id.id_tv_datetime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Even positions get the gray background and odd ones white, so position 0 is gray, 1 is
        // white and 2 is gray again. Both branches set a colour because a recycled view would
        // otherwise keep the background of the row it last showed.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.color.activity_gray_color_bg);
        } else {
            convertView.setBackgroundResource(R.color.white);
        }
        PayRecord payRecord = mList.get(position);
        // Each field goes to its TextView as-is with no formatting, so amounts and times appear
        // exactly as stored in the record.
        viewHolder.tvName.setText(payRecord.recordName);
        viewHolder.tvCurMoney.setText(payRecord.recordCurMoney);
        viewHolder.tvYuE.setText(payRecord.recordYuE);
        viewHolder.tvDatetime.setText(payRecord.recordDateAndTime);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvCurMoney;
        TextView tvYuE;
        TextView tvDatetime;

    }
}
