/*
 * Countdown that greys out a button while it runs and restores it when done. Each tick disables
 * the button and shows the pwd_bg background, black text and the seconds left with an S. On finish
 * it re-enables the button with the check_code_get text, blue text and the
 * shape_bg_white_blue_login background.
 */
package cn.cyrivo.carservice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import cn.cyrivo.carservice.R;

@SuppressLint("ResourceAsColor")
public class TimeCount extends CountDownTimer {
	private Button mButton;
	private Context context;

	/**
	 * @param button
	 *            触发计时的按钮
	 * @param millisInFuture
	 *            计时总长
	 * @param countDownInterval
	 *            计时间隔
	 * @param context
	 * */
	public TimeCount(Button button, long millisInFuture,
			long countDownInterval, Context context) {
		super(millisInFuture, countDownInterval);// 参数：总时间，间隔时间
		this.mButton = button;
		// The context is kept only to look up color resources in the callbacks.
		this.context = context;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		mButton.setClickable(true);
		mButton.setText(R.string.check_code_get);
		mButton.setTextColor(context.getResources().getColor(R.color.blue));
		mButton.setBackgroundResource(R.drawable.shape_bg_white_blue_login);
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时进行中触发
		// Every tick reapplies the whole style, so the first tick replaces whatever styling the
		// button had before.
		mButton.setClickable(false);
		mButton.setBackgroundResource(R.color.pwd_bg);
		mButton.setText(millisUntilFinished / 1000 + "S");
		mButton.setTextColor(context.getResources().getColor(R.color.black));
	}

}
