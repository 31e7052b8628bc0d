/*
 * Image carousel: setImageUrls stores a copy of the URLs, and updateView replaces the content with
 * a fresh ViewPager whose pages are ImageViews loaded through UniversalImageLoadTool. Clicking a
 * page reports its index to the listener, if one is set. A new URL list takes effect only after
 * updateView is called again.
 */
package com.solvitor.www.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvitor.www.util.Image.UniversalImageLoadTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：翻页显示图片，点击回调图片序号
 */
public class SlideShowView extends FrameLayout {

    private List<String> mImageUrls = new ArrayList<String>();
    private ILunboImageClickListener mListener;

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiLunboImageClickListener(ILunboImageClickListener listener) {
        mListener = listener;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Copying means later changes to the caller's list don't alter the pages; a null argument
        // throws here.
        mImageUrls = new ArrayList<String>(imageUrls);
    }

    public void updateView() {
        // The previous pager is discarded, so each call starts again at the first page.
        removeAllViews();
        ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives a pager with no pages.
                return mImageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                UniversalImageLoadTool.disPlayScaleType(mImageUrls.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after updateView still
                        // receives clicks.
                        if (mListener != null) {
                            // position is the page index, which matches the URL's index in the
                            // copied list.
                            mListener.iLunboImageClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed; a fresh ImageView is built whenever a page is
                // needed again.
                container.removeView((View) object);
            }
        });
        addView(pager);
    }

    public interface ILunboImageClickListener {
        void iLunboImageClick(int index);
    }
}
