/*
 * Dialog that is built only through getInstance, which always returns a new instance with the
 * dialog_untran style and the example-image layout already set. The two boolean methods forward
 * straight to Dialog's own cancel settings.
 */
package cn.cyrivo.carservice.widget;

import android.app.Dialog;
import android.content.Context;

import cn.cyrivo.carservice.R;

/**
 * 车架号、发动机号位置示例图片
 */
public class ImageViewDialog extends Dialog {

	private ImageViewDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_image);
	}

	public static ImageViewDialog getInstance(Context context) {
		return new ImageViewDialog(context, R.style.dialog_untran);
	}

	/**
	 * 是否可以点击回退键消除
	 */
	public void isCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	/**
	 * 是否可以点击外部消除
	 */
	public void isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}
}
