/*
 * A vertical index strip that draws A to Z and # in equal slices of the view's height and reports
 * the letter under the finger. Touches are taken in dispatchTouchEvent, so the strip handles and
 * consumes every event itself.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引栏 A-Z、#
 */
public class SideBar extends View {
	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.DKGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: a 540px bar gives 20px per letter, text size 15, and baselines at 20,
		// 40, up to 540.
		int singleHeight = getHeight() / letters.length;// 每个字母的高度
		paint.setTextSize(singleHeight * 3 / 4);
		for (int i = 0; i < letters.length; i++) {
			float xPos = getWidth() / 2 - paint.measureText(letters[i]) / 2;
			canvas.drawText(letters[i], xPos, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 点击y坐标所占总高度的比例*letters数组的长度就等于点击letters中的个数
		int index = (int) (event.getY() / getHeight() * letters.length);
		int action = event.getAction();
		// Reports on down and move but not on up or cancel, and reports the same letter again on
		// every move event. A touch above or below the bar gives an index outside 0..26 and is
		// dropped.
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
				&& index >= 0 && index < letters.length && onTouchingLetterChangedListener != null) {
			onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸字母的回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
