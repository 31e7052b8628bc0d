/*
 * Shows card transaction records as rows of item_pay_record_listview: transaction name, current
 * amount, post amount, and the date and time together in one text view.
 */
package com.solvitor.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvitor.www.R;
import com.solvitor.www.entities.DGJRecodesSearch;

import java.util.List;

/**
 * 积分明细适配器
 */
public class IntegralDetailAdapter extends BaseListViewAdapter<DGJRecodesSearch.DataEntity.CardTxnsEntity> {

    public IntegralDetailAdapter(Context mContext, List<DGJRecodesSearch.DataEntity.CardTxnsEntity> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record_listview, parent, false);
        }
        DGJRecodesSearch.DataEntity.CardTxnsEntity entity = mList.get(position);
        ((TextView) convertView.findViewById(R.id.id_tv_name)).setText(entity.getTxnName());
        ((TextView) convertView.findViewById(R.id.id_tv_curmoney)).setText(entity.getTdCurAmount());
        ((TextView) convertView.findViewById(R.id.id_tv_yue)).setText(entity.getTdPostAmount());
        ((TextView) convertView.findViewById(R.id.id_tv_datetime)).setText(entity.getTxnDate() + entity.getTxnTime());
        return convertView;
    }
}
