/*
 * Draws a vertical wheel of text rows, five rows tall, with the selected row centred between two
 * lines. A drag sets moveOffset, which shifts every row on screen, and indexAt tells the listener
 * which row is passing the centre. On release the offset becomes the new selected index, is reset
 * to zero, and is reported through endSelect. Rows are a fixed 40dp high.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择控件：上下拖动，松手后停在最近的一行并通知监听者
 */
public class ScrollerNumberPicker extends View {
	/** 可见行数，选中行在正中 */
	private static final int SHOW_COUNT = 5;

	/**
	 * setData replaces this with a copy, so later changes to the caller's list don't reach the
	 * wheel.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private int selected = 0;
	private float itemHeight;
	private float downY;
	/**
	 * Pixels dragged since ACTION_DOWN, positive when dragging downward; zero whenever the wheel
	 * is at rest.
	 */
	private float moveOffset = 0;
	private Paint paint;
	private Paint selectPaint;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 40 * density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(14 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		selectPaint = new Paint(paint);
		selectPaint.setTextSize(17 * density);
		selectPaint.setColor(Color.BLACK);
	}

	public void setData(ArrayList<String> data) {
		dataList = new ArrayList<String>(data);
		// Clamps the selection into a shorter list. An empty list leaves the selection at 0, and
		// getSelectedText then returns "".
		if (selected >= dataList.size()) {
			selected = dataList.size() > 0 ? dataList.size() - 1 : 0;
		}
		invalidate();
	}

	/** 设置默认选中的行 */
	public void setDefault(int index) {
		// Out-of-range indexes are ignored, so setData must come before setDefault.
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		selected = index;
		moveOffset = 0;
		invalidate();
	}

	public String getSelectedText() {
		if (selected < dataList.size()) {
			return dataList.get(selected);
		}
		return "";
	}

	public int getListSize() {
		return dataList.size();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/** 拖动偏移对应的行 */
	private int indexAt(float offset) {
		// Dragging down brings earlier rows to the centre. With itemHeight 40 and offset -85,
		// round(-2.125) is -2, so selected 3 becomes 5, and the result is then clamped to the last
		// index.
		int index = selected - Math.round(offset / itemHeight);
		if (index < 0) {
			index = 0;
		}
		if (index > dataList.size() - 1) {
			index = dataList.size() - 1;
		}
		return index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With an empty list, touches are consumed but nothing changes, which keeps dataList.get
		// from being called on an empty list.
		if (dataList.size() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveOffset = event.getY() - downY;
			if (onSelectListener != null) {
				int index = indexAt(moveOffset);
				onSelectListener.selecting(index, dataList.get(index));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Uses the release position rather than the last move, so a release with no
			// ACTION_MOVE still selects by distance.
			moveOffset = event.getY() - downY;
			selected = indexAt(moveOffset);
			moveOffset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, dataList.get(selected));
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for five rows of height, but resolveSize lets the parent's limit win.
		int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < dataList.size(); i++) {
			// Row i sits (i - selected) rows from the centre, plus the drag offset. Rows more than
			// one row outside the view are skipped.
			float y = centerY + (i - selected) * itemHeight + moveOffset;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			// The larger black paint is used only for the selected row at rest; during a drag
			// every row is gray.
			Paint p = (i == selected && moveOffset == 0) ? selectPaint : paint;
			// Subtracting half of descent plus ascent centres the glyphs vertically on y.
			canvas.drawText(dataList.get(i), centerX, y - (p.descent() + p.ascent()) / 2, p);
		}
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
	}

	public interface OnSelectListener {
		/** 滚动停止，选中第id行 */
		void endSelect(int id, String text);

		/** 滚动中经过第id行 */
		void selecting(int id, String text);
	}
}
