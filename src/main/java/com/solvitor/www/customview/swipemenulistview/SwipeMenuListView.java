/*
 * ListView whose rows slide left to reveal a menu. setAdapter wraps the caller's adapter so each
 * row is a MenuRow holding the caller's view plus a button strip built from a SwipeMenu, and
 * dispatchTouchEvent decides per gesture whether it is a horizontal swipe, which scrolls the
 * touched row, or anything else, which goes to ListView unchanged. mTouchRow is the row under the
 * current gesture and mOpenRow the row left showing its menu; touching or recycling another row
 * closes it. setMenuCreator must be called before the adapter builds its first row.
 */
package com.solvitor.www.customview.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 侧滑菜单列表：左滑一行露出菜单，点击菜单项回调行号和菜单项序号
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    /**
     * Position of ACTION_DOWN; later moves are measured from here, not from the previous event.
     */
    private float mDownX, mDownY;
    private int mTouchState;// 0 未定，1 侧滑，2 其他
    private MenuRow mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The wrapper forwards count, items, ids and observers to the caller's adapter, so
        // notifyDataSetChanged on that adapter refreshes this list.
        super.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView can only be a MenuRow here, since this adapter returns nothing else.
                MenuRow row = (MenuRow) convertView;
                if (row == null) {
                    SwipeMenu menu = new SwipeMenu();
                    mMenuCreator.create(menu);
                    row = new MenuRow(menu);
                }
                // The caller's adapter gets the previous content view as its convertView, so its
                // own recycling still works inside the row.
                row.setContent(adapter.getView(position, row.mContent, parent));
                row.mPosition = position;
                // A recycled row may have been left open for another position, so it is closed
                // and, if it was mOpenRow, forgotten.
                row.scrollTo(0, 0);
                if (row == mOpenRow) {
                    mOpenRow = null;
                }
                return row;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = 0;
                // pointToPosition returns -1 off the rows, giving a negative index for which
                // getChildAt returns null; a child that is not a MenuRow also leaves mTouchRow
                // null.
                View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = v instanceof MenuRow ? (MenuRow) v : null;
                // Touching anywhere but the open row closes it; touching the open row keeps it
                // open so it can be dragged back.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Vertical movement is tested first, so an event past the slop in both directions
                // counts as a scroll; state 2 then holds until the next ACTION_DOWN.
                if (mTouchState == 0 && Math.abs(dy) > mTouchSlop) {
                    mTouchState = 2;
                } else if (mTouchState == 0 && Math.abs(dx) > mTouchSlop && mTouchRow != null) {
                    mTouchState = 1;
                    // Once a swipe is chosen, parents may not intercept, and ListView gets an
                    // ACTION_CANCEL copy so it drops any press, click or scroll it began for this
                    // gesture; the copy is recycled because obtain allocated it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mTouchState == 1) {
                    int menuWidth = mTouchRow.mMenuView.getWidth();
                    // Offset is (menuWidth if the row was open, else 0) minus dx, clamped to
                    // 0..menuWidth; with a 200 px menu, a closed row dragged 80 px left gives dx
                    // -80 and scrollX 80, and an open row dragged 50 px right gives 150.
                    int x = (int) ((mTouchRow == mOpenRow ? menuWidth : 0) - dx);
                    mTouchRow.scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    // Swipe moves are consumed and never reach ListView.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == 1) {
                    mTouchState = 0;
                    int menuWidth = mTouchRow.mMenuView.getWidth();
                    // The row snaps by how far it is out: with a 200 px menu, scrollX 120 opens
                    // fully to 200, while 90 closes to 0.
                    mOpenRow = mTouchRow.getScrollX() > menuWidth / 2 ? mTouchRow : null;
                    mTouchRow.scrollTo(mOpenRow != null ? menuWidth : 0, 0);
                    // Consuming the release keeps ListView from treating the swipe as an item
                    // click.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 一行：内容在左，菜单在右侧界外，左滑时露出
     */
    private class MenuRow extends ViewGroup {

        View mContent;
        LinearLayout mMenuView;
        /**
         * Adapter position last bound by getView; menu clicks report this value.
         */
        int mPosition;

        MenuRow(final SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setImageResource(item.getIcon());
                iv.setBackground(item.getBackground());
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener is called, and the listener must have
                        // been set by then.
                        scrollTo(0, 0);
                        mOpenRow = null;
                        mOnMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
                    }
                });
                // Each button is as wide as its item's width and as tall as the row.
                mMenuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                // Content goes in at index 0 so the menu, added in the constructor, stays after it
                // in drawing order.
                addView(content, 0);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Content gets exactly the row's width and a height from its own layout params; the
            // menu is then measured at its natural width and forced to the content height, which
            // also becomes the row height.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            mContent.layout(0, 0, w, b - t);
            // The menu sits just past the right edge, from w to w plus its width, so it shows only
            // while the row is scrolled left, by at most that width.
            mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), b - t);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
