/*
 * Vertical container that finds its AdapterView child after inflation, then adds a hidden text
 * header above it and a footer below it. When the list is at its top or bottom, a vertical move
 * past the touch slop is intercepted, and the pull then changes only the header or footer text.
 * Releasing more than 60dp from the down point starts a refresh and calls the matching listener.
 * mRefreshing then blocks every new pull until onHeaderRefreshComplete or onFooterRefreshComplete
 * runs, so each listener has to call one of them when its work ends.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器，包住一个ListView
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	private TextView mHeaderView;
	private TextView mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Set only when a pull is intercepted; it starts at 0, which is PULL_UP_STATE.
	 */
	private int mPullState;
	/**
	 * The down position of the gesture. It is not updated during moves, so every distance is
	 * measured from where the finger went down.
	 */
	private float mLastMotionY;
	private float mDistance;
	private int mTouchSlop;
	/** 拉动超过此距离松手才刷新 */
	private int mRefreshDistance;
	/**
	 * True from the start of a refresh until the matching complete method runs; while set, touches
	 * are neither intercepted nor acted on.
	 */
	private boolean mRefreshing = false;
	/** 是否允许上拉加载 */
	private boolean mLoadPullEnable = true;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, for example 120 px at density 2.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// Both indicators start hidden and appear only during a pull or a refresh.
		mHeaderView.setVisibility(View.GONE);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there are several AdapterView children, the last one wins. With none, isAtTop is
		// always true and isAtBottom always false.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		// Added after inflation, so the header is the first child, the footer the last, and the
		// inflated children sit between them.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private boolean isAtTop() {
		// An empty or missing list counts as being at the top, so pulling down still works.
		if (mAdapterView == null || mAdapterView.getChildCount() == 0) {
			return true;
		}
		// At the top only when the first item is shown and its top is not above the list's top
		// padding.
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isAtBottom() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0) {
			// An empty list is never at the bottom, so pull-up loading needs at least one child.
			return false;
		}
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// True when the last adapter item is visible and ends above the bottom padding.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// During a refresh, the children get all touches.
		if (mRefreshing) {
			return false;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is recorded here, because onTouchEvent only receives the gesture once
			// it has been intercepted.
			mLastMotionY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = e.getY() - mLastMotionY;
			// Pulling down is checked first. deltaY is measured from the down point: with a slop
			// of 16 px, a 20 px downward move at the top of the list is intercepted.
			if (deltaY > mTouchSlop && isAtTop()) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			// Upward pulls also need mLoadPullEnable, which stopLoadPull can turn off.
			if (deltaY < -mTouchSlop && mLoadPullEnable && isAtBottom()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While refreshing, touches that reach this view are consumed and ignored.
		if (mRefreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The distance is absolute, so only its size counts, not its direction. The label
			// switches to the release text once the distance passes mRefreshDistance.
			mDistance = Math.abs(event.getY() - mLastMotionY);
			if (mPullState == PULL_DOWN_STATE) {
				mHeaderView.setVisibility(View.VISIBLE);
				// Only the text changes; the list itself is not moved by the pull.
				mHeaderView.setText(mDistance > mRefreshDistance ? "松开后刷新" : "下拉刷新");
			} else {
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText(mDistance > mRefreshDistance ? "松开后加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDistance = Math.abs(event.getY() - mLastMotionY);
			// Past the threshold, the refresh for the intercepted direction starts: at density 2
			// (a 120 px threshold), a 130 px pull refreshes, while a 100 px pull just hides both
			// indicators.
			if (mDistance > mRefreshDistance) {
				if (mPullState == PULL_DOWN_STATE) {
					headerRefreshing();
				} else {
					footerRefreshing();
				}
			} else {
				mHeaderView.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 显示头部并开始刷新
	 */
	public void headerRefreshing() {
		// Public, so a caller can start a refresh without a gesture. The flag is set before the
		// listener runs, so a listener that completes synchronously leaves the view idle.
		mRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshing = true;
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Clears the flag and hides only the header; the footer is left as it is.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void stopLoadPull(boolean enable) {
		// Passing false stops pull-up detection in onInterceptTouchEvent; pulls down are not
		// affected.
		mLoadPullEnable = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * Called once each time a header refresh starts; pulls stay blocked until
	 * onHeaderRefreshComplete is called.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * Called once each time a footer load starts; pulls stay blocked until onFooterRefreshComplete
	 * is called.
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
