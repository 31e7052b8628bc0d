/*
 * Shows each string as one row of the platform's simple_list_item_1 layout; ArrayAdapter handles
 * inflation and binding.
 */
package com.solvitor.www.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 优惠券列表适配器：每行一条
 */
public class GonponAdapter extends ArrayAdapter<String> {

    public GonponAdapter(Activity activity, List<String> list) {
        super(activity, android.R.layout.simple_list_item_1, list);
    }
}
