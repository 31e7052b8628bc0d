/*
 * Holds the ordered items of one row's menu; SwipeMenuCreator fills it, and the list builds one
 * button per item in this order.
 */
package com.solvitor.www.customview.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：菜单项列表
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mMenuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mMenuItems.add(item);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return mMenuItems;
    }
}
