/*
 * Collects a feedback text, hands it to CartNetHelper and closes the screen at once.
 */
package com.solvitor.www.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvitor.www.R;
import com.solvitor.www.net.CartNetHelper;
import com.solvitor.www.util.logAndtoast.T;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseStewardActivity {

    private EditText mEtContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        text_manage_title.setText("意见反馈");
        mEtContent = (EditText) getViewById(R.id.id_et_feedback_content);
        getViewById(R.id.id_btn_feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and is refused.
                String content = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    T.showShort(mContext, "反馈内容不能为空!");
                    return;
                }
                // The screen finishes right after this call without waiting, so nothing here
                // reports whether the send succeeded.
                CartNetHelper.getInstance(mContext).sendFeedbackRequest(content);
                finish();
            }
        });
    }
}
