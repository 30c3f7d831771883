/*
 * Animates a TextView's text from 0 up to a stored target value. A withNumber overload sets the
 * target and the display format, setDuration sets the animation length, and start runs a
 * ValueAnimator that rewrites the text on every frame. The end listener is called from the frame
 * whose animated fraction reaches 1.
 */
package cn.cyrivo.carservice.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从0滚动增加到目标值的TextView
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
	private float number;
	/**
	 * Chooses the format on each frame: true truncates the animated value with an int cast, so
	 * 41.7 shows "41"; false prints "%.2f", so it shows "41.70".
	 */
	private boolean isInt = true;
	private long duration = 1000;
	private EndListener mEndListener;

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				if (isInt) {
					setText(String.valueOf((int) value));
				} else {
					setText(String.format("%.2f", value));
				}
				// The check sits inside the update listener, so the callback fires on the final
				// frame and no separate AnimatorListener is needed.
				if (animation.getAnimatedFraction() >= 1 && mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		// The float overload switches to two-decimal output; the int overload below switches back.
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	/** 滚动结束回调 */
	public interface EndListener {
		void onEndFinish();
	}
}
