/*
 * Converts dp to pixels with the display density and truncates toward zero; for example, 10dp at
 * density 1.5 gives 15.
 */
package com.solvitor.www.util.density;

import android.content.Context;
import android.util.TypedValue;

/**
 * 单位转换
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
