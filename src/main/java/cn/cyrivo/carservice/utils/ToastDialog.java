/*
 * Styled dialog showing one message that closes itself about 1.5 seconds after it is shown. show
 * starts a background thread that sleeps and then posts a dismiss message to a Handler on the
 * thread that built the dialog. dismiss clears flag, which ends the thread's loop.
 */
package cn.cyrivo.carservice.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cyrivo.carservice.R;

public class ToastDialog extends Dialog {

	private LayoutInflater inflater;
	private TextView mMessage;

	public ToastDialog(Context context, int strId) {
		super(context, R.style.toastDialogStyle);
		String message = context.getResources().getString(strId);
		init(context, message);
	}

	public ToastDialog(Context context, String message) {
		super(context, R.style.toastDialogStyle);
		init(context, message);
	}

	private void init(Context context, String message) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_custom, null);
		mMessage = (TextView) layout.findViewById(R.id.txt);
		mMessage.setText(message);
		setContentView(layout);
		// Outside touches do not close it; it goes away through dismiss, which includes the timed
		// one.
		setCanceledOnTouchOutside(false);
	}

	private int FLAG_DISMISS = 1;

	private boolean flag = true;

	/**
	 * Created with the dialog, so its dismiss call runs on the thread that built the dialog, not
	 * on the sleeping thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FLAG_DISMISS) {
				dismiss();
			}
		}
	};

	private Thread mThread = new Thread() {
		@Override
		public void run() {
			super.run();
			while (flag) {
				try {
					Thread.sleep(1500);
					Message msg = mHandler.obtainMessage();
					msg.what = FLAG_DISMISS;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void show() {
		super.show();
		// A Thread can be started only once, so a second show on the same instance throws
		// IllegalThreadStateException.
		mThread.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		flag = false;
	}

}
