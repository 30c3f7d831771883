/*
 * Horizontal AdapterView that creates a child for every adapter item at once, with no recycling.
 * It scrolls by shifting all children left by mScrollX at layout time. It always takes touches
 * from its children: moves change mScrollX and request a new layout, and an up without a drag
 * becomes performItemClick on the child under the finger. Adapter changes reach the registered
 * observer, which rebuilds every child and resets the scroll to the start.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the left, kept within 0 to mMaxScrollX by the touch handler.
	 */
	private int mScrollX = 0;
	/**
	 * Total child width minus this view's width, never below 0. It is only updated in onLayout, so
	 * it stays 0 until the first layout.
	 */
	private int mMaxScrollX = 0;
	private float mDownX;
	private float mLastX;
	private boolean mDragging = false;
	/**
	 * Movement of more than this many pixels from the down point makes the gesture a drag instead
	 * of a tap.
	 */
	private int mTouchSlop;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
		}

		@Override
		public void onInvalidated() {
			resetViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering first stops the old adapter's changes from rebuilding this view.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		resetViews();
	}

	/** 按适配器重新生成全部子View */
	private void resetViews() {
		removeAllViewsInLayout();
		// The scroll resets on every rebuild, so any data change jumps back to the first item.
		mScrollX = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so the adapter makes a new view for every item and
				// none are reused.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Children without params size their width to their content and fill the
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// addViewInLayout with preventRequestLayout true skips a layout request per child;
				// the single requestLayout below covers the whole batch.
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * No selection is supported: getSelectedView is always null and setSelection does nothing.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxHeight = 0;
		// Children may be as tall as this view but no taller; when the height is unspecified they
		// choose freely.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified, so each child takes its natural width, and these widths set
			// the total scroll range.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The width follows the parent's spec rather than the children, and the height is the
		// tallest child: children 40 and 60 px tall under AT_MOST 100 give 60.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit edge to edge at their measured widths, shifted left by the scroll;
			// those outside the bounds are laid out as well.
			child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// For example, children 100, 150 and 200 wide in a 300 px view give x = 450 and a maximum
		// scroll of 150.
		mMaxScrollX = Math.max(0, x - (right - left));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 触摸都由本控件处理：拖动滚动，点击转为performItemClick
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop from the down point, the gesture stays a drag to its
			// end, even if the finger comes back.
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			// The scroll follows the motion since the last event: moving right by 20 px lowers
			// mScrollX by 20 and reveals earlier items. The int cast drops fractions of a pixel
			// per event.
			mScrollX -= (int) (event.getX() - mLastX);
			// Clamping keeps the first item from moving right of the left edge and the last item
			// from leaving the right edge.
			mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
			mLastX = event.getX();
			// Scrolling goes through requestLayout, so every move event measures and lays out all
			// children again.
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// 点击：找出手指下的子View
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds already include the scroll offset, so the touch x is compared
					// to them directly.
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						// The position equals the child index, because every adapter item has
						// exactly one child, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
