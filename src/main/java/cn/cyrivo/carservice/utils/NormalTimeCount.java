/*
 * Countdown that locks a button and shows the whole seconds left on it at each tick, then unlocks
 * it and shows -- when time runs out. The caller starts it with start().
 */
package cn.cyrivo.carservice.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.Button;

@SuppressLint("ResourceAsColor")
public class NormalTimeCount extends CountDownTimer {
	private Button mButton;

	/**
	 * @param button
	 *            触发计时的按钮
	 * @param millisInFuture
	 *            计时总长
	 * @param countDownInterval
	 *            计时间隔
	 * */
	public NormalTimeCount(Button button, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);// 参数：总时间，间隔时间
		this.mButton = button;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		mButton.setClickable(true);
		mButton.setText("--");
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时进行中触发
		mButton.setClickable(false);
		// Integer division drops the remainder, so 59999 ms left shows 59s.
		mButton.setText(millisUntilFinished / 1000 + "s");
	}

}
