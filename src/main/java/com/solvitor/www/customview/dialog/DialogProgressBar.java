/*
 * Title-less dialog whose only content is a spinning ProgressBar; outside touches don't close it.
 */
package com.solvitor.www.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中进度框（只创建，由调用者显示和关闭）
 */
public class DialogProgressBar extends Dialog {

    public DialogProgressBar(Context context) {
        super(context);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Back can still cancel it, since only outside-touch cancel is turned off.
        setCanceledOnTouchOutside(false);
    }

    public static DialogProgressBar showProgress(Context context) {
        return new DialogProgressBar(context);
    }
}
