/*
 * Holds the ordered menu items of one list row. getMenuItems returns the live list, which MenuRow
 * reads to build its buttons.
 */
package cn.cyrivo.carservice.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表一行的侧滑菜单，由 SwipeMenuCreator 填入菜单项
 */
public class SwipeMenu {
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
