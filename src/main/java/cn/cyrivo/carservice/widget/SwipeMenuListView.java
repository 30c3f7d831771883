/*
 * Wraps any ListAdapter so that each row becomes a horizontal MenuRow: the original row view fills
 * the left, and a menu strip built by SwipeMenuCreator sits on the right. On ACTION_UP the list
 * compares the horizontal travel with the touch slop. A left swipe shows that row's menu and
 * closes the previously opened one; a right swipe hides it. Button taps go to
 * OnMenuItemClickListener with the row position, the menu and the button index.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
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

/**
 * 带侧滑菜单的列表：每一行的菜单由 SwipeMenuCreator 生成，向左滑动打开，向右滑动关闭
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Read only when a MenuRow is built, so it must be set before rows are created or those rows
	 * keep an empty menu.
	 */
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * The row whose menu was opened last, kept so it can be closed when another row opens.
	 */
	private MenuRow mOpenedRow;
	private float mDownX;
	private int mTouchPosition = INVALID_POSITION;
	private int mTouchSlop;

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
	public void setAdapter(ListAdapter adapter) {
		// A new adapter means new rows, so the old open row is forgotten rather than closed later.
		mOpenedRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// Taken at down time, so the swipe applies to the row where the finger started even if
			// it ends over another row.
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// Only horizontal travel past the slop counts: with a slop of 16, dx -40 opens the
			// menu and dx 10 does nothing. Vertical travel is not considered here.
			if (mTouchPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop) {
				// ListView children cover only the visible rows, so the adapter position is
				// shifted by the first visible position.
				View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
				if (view instanceof MenuRow) {
					if (dx < 0) {
						openRow((MenuRow) view);
					} else {
						((MenuRow) view).close();
					}
				}
			}
			break;
		}
		// The event is always passed on, so scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	private void openRow(MenuRow row) {
		// Keeps at most one menu open at a time.
		if (mOpenedRow != null && mOpenedRow != row) {
			mOpenedRow.close();
		}
		row.open();
		mOpenedRow = row;
	}

	/**
	 * 一行：左边是原来的内容，右边是菜单（关闭时隐藏）
	 */
	private class MenuRow extends LinearLayout {
		private View mContentView;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			mMenu = new SwipeMenu();
			if (mMenuCreator != null) {
				mMenuCreator.create(mMenu);
			}
			mMenuView = new LinearLayout(context);
			mMenuView.setOrientation(HORIZONTAL);
			for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
				final int index = i;
				SwipeMenuItem item = mMenu.getMenuItems().get(i);
				ImageView itemView = new ImageView(context);
				itemView.setBackground(item.getBackground());
				if (item.getIcon() != 0) {
					itemView.setImageResource(item.getIcon());
				}
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the listener returns true the menu stays shown; false or no listener
						// closes it.
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						if (!keepOpen) {
							close();
						}
					}
				});
				mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
						LayoutParams.MATCH_PARENT));
			}
			// The menu starts hidden. open and close only toggle its visibility; there is no
			// slide.
			mMenuView.setVisibility(GONE);
			addView(mMenuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}

		void setContentView(View contentView) {
			// Skipping the same view avoids removing and re-adding recycled content.
			if (contentView != mContentView) {
				if (mContentView != null) {
					removeView(mContentView);
				}
				mContentView = contentView;
				// Index 0 keeps the content left of the menu, and weight 1 with width 0 lets it
				// fill whatever space the menu leaves.
				addView(contentView, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			}
		}

		void open() {
			mMenuView.setVisibility(VISIBLE);
		}

		void close() {
			mMenuView.setVisibility(GONE);
		}
	}

	/**
	 * 把原 adapter 的每一行放进带菜单的行中
	 */
	private class MenuAdapter extends BaseAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			View content = null;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// A recycled row is closed so a menu opened at another position doesn't show here.
				// Its old content view is handed to the wrapped adapter for reuse.
				row.close();
				content = row.mContentView;
			} else {
				row = new MenuRow(getContext());
			}
			row.setContentView(mAdapter.getView(position, content, parent));
			// Stored on every bind so a button click reports the position the row shows now.
			row.mPosition = position;
			return row;
		}
	}
}
