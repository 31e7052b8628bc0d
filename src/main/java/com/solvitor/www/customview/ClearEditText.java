/*
 * Edit text with a clear icon in the right compound-drawable slot: onTextChanged shows the icon
 * only while there is text, and onTouchEvent empties the field when a touch ends over that icon.
 * Whether the right slot holds a drawable is the state both methods share.
 */
package com.solvitor.www.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.solvitor.www.R;

/**
 * 带清除按钮的输入框：有内容时显示清除图标，点击图标清空
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.ic_clear);
        // Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws a drawable at whatever bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Drawable[] d = getCompoundDrawables();
        // Left, top and bottom drawables are passed back unchanged; only the right slot, index 2,
        // toggles.
        setCompoundDrawables(d[0], d[1], text.length() > 0 ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test uses total right padding, which includes the drawable's width, so a release
        // anywhere in that right-hand strip counts; the event still goes to super for normal
        // cursor handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
