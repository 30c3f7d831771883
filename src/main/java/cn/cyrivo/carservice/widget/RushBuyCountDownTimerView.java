/*
 * Shows a countdown in a TextView it adds to itself and ticks it once per second on a main-thread
 * Handler. setTime loads hours, minutes and seconds and redraws them. start schedules the tick
 * runnable, which subtracts a second, redraws and reschedules itself until all three fields reach
 * zero, then calls TimeStop. Detaching from the window removes pending ticks.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 倒计时控件：按秒递减显示剩余时间，到0时通知TimeStop
 */
public class RushBuyCountDownTimerView extends LinearLayout {
	private TextView tvTime;
	private int hour;
	private int minute;
	private int second;
	private TimeStop mTimeStop;
	private Handler handler = new Handler();

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Redraws before deciding what to do next, so the final "00:00" is shown before the
			// listener runs.
			boolean left = countDown();
			showTime();
			if (left) {
				handler.postDelayed(this, 1000);
			} else if (mTimeStop != null) {
				mTimeStop.TimeStopListener();
			}
		}
	};

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		tvTime = new TextView(context);
		addView(tvTime);
		showTime();
	}

	/**
	 * 设置倒计时时间
	 */
	public void setTime(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		showTime();
	}

	/**
	 * 开始倒计时
	 */
	public void start() {
		// Removing first stops repeated start calls from stacking two ticks per second.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	public void setStopListener(TimeStop timeStop) {
		this.mTimeStop = timeStop;
	}

	/** 减一秒，还有剩余时间返回true */
	private boolean countDown() {
		// Borrows from the next larger field, so 1:00:00 becomes 0:59:59. At 0:00:00 no field
		// changes and false is returned.
		if (second > 0) {
			second--;
		} else if (minute > 0) {
			minute--;
			second = 59;
		} else if (hour > 0) {
			hour--;
			minute = 59;
			second = 59;
		}
		return hour > 0 || minute > 0 || second > 0;
	}

	private void showTime() {
		String text = String.format("%02d:%02d", minute, second);
		// Hours are shown only when above zero, for example 01:05:09 compared with 05:09.
		if (hour > 0) {
			text = String.format("%02d:", hour) + text;
		}
		tvTime.setText(text);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}

	/** 倒计时结束回调 */
	public interface TimeStop {
		void TimeStopListener();
	}
}
