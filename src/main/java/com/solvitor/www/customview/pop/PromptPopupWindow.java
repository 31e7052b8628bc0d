/*
 * DialogNoTitle variant whose button labels come from string resources: the confirm label is
 * resolved before the superclass builds the dialog, the cancel label is applied afterwards.
 */
package com.solvitor.www.customview.pop;

import android.content.Context;
import android.view.View;

import com.solvitor.www.customview.dialog.DialogNoTitle;

/**
 * 提示框：提示文字、取消和确定按钮
 */
public class PromptPopupWindow extends DialogNoTitle {

    public PromptPopupWindow(Context context, int cancelTextRes, int okTextRes, String message) {
        super(context, message, context.getString(okTextRes));
        mBtnCancel.setText(cancelTextRes);
    }

    public static PromptPopupWindow showDialog(Context context, int cancelTextRes, int okTextRes, String message) {
        return new PromptPopupWindow(context, cancelTextRes, okTextRes, message);
    }

    /**
     * Same as setConfirmListener; the listener has to dismiss the dialog itself.
     */
    public void setOkListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
