/*
 * Builds a title-less prompt dialog from dialog_prompt: message text, a cancel button that
 * dismisses by default, and a confirm button with caller-supplied text and no action of its own.
 * showDialog only creates and configures it; the caller still has to call show.
 */
package com.solvitor.www.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvitor.www.R;

/**
 * 无标题提示框：提示文字、取消和确认按钮
 */
public class DialogNoTitle extends Dialog {

    protected Button mBtnCancel;
    protected Button mBtnOk;

    public DialogNoTitle(Context context, String message, String confirmText) {
        super(context);
        // Must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        ((TextView) findViewById(R.id.id_tv_dialog_message)).setText(message);
        mBtnCancel = (Button) findViewById(R.id.id_btn_dialog_cancel);
        mBtnOk = (Button) findViewById(R.id.id_btn_dialog_ok);
        mBtnOk.setText(confirmText);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static DialogNoTitle showDialog(Context context, String message, boolean cancelable, String confirmText) {
        DialogNoTitle dialog = new DialogNoTitle(context, message, confirmText);
        // This only controls outside touches; back still cancels, since the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // The confirm button does nothing until a listener is set, and that listener has to
        // dismiss the dialog itself.
        mBtnOk.setOnClickListener(listener);
    }

    public void setCancleListener(View.OnClickListener listener) {
        // Setting a cancel listener replaces the default dismiss.
        mBtnCancel.setOnClickListener(listener);
    }
}
