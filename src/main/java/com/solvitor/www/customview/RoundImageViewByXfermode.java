/*
 * ImageView that draws its picture clipped to a circle: onDraw renders the normal image into an
 * offscreen layer, then draws a cached circular mask over it with DST_IN, so only pixels inside
 * the circle remain.
 */
package com.solvitor.www.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：用PorterDuff Xfermode把图片裁成圆
 */
public class RoundImageViewByXfermode extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mMask;

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before the view has a size, since a bitmap with zero width or height
        // cannot be created.
        if (w == 0 || h == 0) {
            return;
        }
        // The mask is rebuilt only when the size changes; a 100×60 view, for example, gets a
        // circle of radius 30 centred at (50, 30).
        if (mMask == null || mMask.getWidth() != w || mMask.getHeight() != h) {
            mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            new Canvas(mMask).drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        // The separate layer keeps DST_IN from erasing what is already on the canvas under the
        // view; restoreToCount then composites the clipped result back.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        canvas.drawBitmap(mMask, 0, 0, mPaint);
        canvas.restoreToCount(layer);
    }
}
