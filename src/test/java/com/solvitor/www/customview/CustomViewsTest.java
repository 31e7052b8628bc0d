/*
 * Robolectric tests for SwipeMenuListView and ClearEditText driven by synthetic touch sequences.
 * show() sets the view as content and idles the main looper so it is laid out. touch() sends a
 * down event, moves along x at a fixed y, then an up event. Afterwards it advances the looper one
 * second so scrolls and animations settle before the assertions read positions or text.
 */
package com.solvitor.www.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.solvitor.www.R;
import com.solvitor.www.customview.swipemenulistview.SwipeMenuItem;
import com.solvitor.www.customview.swipemenulistview.SwipeMenuListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared views whose touch handling no screen test reaches well. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void show(View v) {
        activity.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every event shares timestamp t. The up event lands at the last move x, or at the down point
     * when no moves are given, which makes a tap.
     */
    private static void touch(View v, float x, float y, float... toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float mx : toX) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, mx, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX.length > 0 ? toX[toX.length - 1] : x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeMenuListViewReportsRowAndItemOfTheRevealedMenuAndStillClicksRows() {
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // Two items of width 90 make a fully open menu 180 px wide, the scrollX asserted after the
        // swipe.
        list.setMenuCreator(menu -> {
            for (int i = 0; i < 2; i++) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setWidth(90);
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        });
        List<String> calls = new ArrayList<String>();
        list.setOnMenuItemClickListener((position, menu, index) -> calls.add("menu " + position + " " + index));
        list.setOnItemClickListener((parent, view, position, id) -> calls.add("row " + position));
        show(list);
        int w = list.getWidth();
        View row = list.getChildAt(1);
        // y is the vertical centre of row 1, so every touch below targets that row.
        float y = row.getTop() + row.getHeight() / 2f;

        // The finger travels 280 px left, from w-20 to w-300, more than the 180 px menu, yet the
        // row must stop at exactly 180.
        touch(list, w - 20, y, w - 60, w - 150, w - 300);
        assertEquals(180, row.getScrollX());
        // With the menu spanning w-180 to w, item 0 covers w-180 to w-90 and item 1 covers w-90 to
        // w; w-45 falls in item 1, giving "menu 1 1", and the menu then closes to scrollX 0.
        touch(list, w - 45, y);
        assertEquals(Arrays.asList("menu 1 1"), calls);
        assertEquals(0, row.getScrollX());

        // A tap at x 100 on row 2 with no menu open must reach the item click listener; the call
        // list also shows that the earlier menu tap produced no row click.
        touch(list, 100, list.getChildAt(2).getTop() + 5);
        assertEquals(Arrays.asList("menu 1 1", "row 2"), calls);
    }

    @Test
    public void clearEditTextEmptiesItselfThroughItsIconOnly() {
        ClearEditText edit = new ClearEditText(activity, null);
        show(edit);
        // Index 2 of getCompoundDrawables is the right drawable; with no text the clear icon is
        // absent.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("123");
        assertNotNull(edit.getCompoundDrawables()[2]);

        // A tap at x 20, far from the icon, must not clear the text.
        touch(edit, 20, 10);
        assertEquals("123", edit.getText().toString());
        // A tap 5 px from the right edge hits the icon, which empties the text and removes the
        // icon again.
        touch(edit, edit.getWidth() - 5, 10);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
