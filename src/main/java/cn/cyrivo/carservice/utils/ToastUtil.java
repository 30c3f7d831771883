/*
 * Shows a short custom toast, centered vertically, with the toast_custom layout inflated fresh on
 * each call. One overload takes the text directly; the other takes a string resource id.
 */
package cn.cyrivo.carservice.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrivo.carservice.R;

public class ToastUtil {

	public static void showToast(Context context, String message) {
		// A Toast made with new has no view of its own, so setView must be called before show, or
		// show throws.
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_custom, null);
		TextView textView = (TextView) layout.findViewById(R.id.txt);
		textView.setText(message);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_custom, null);
		TextView textView = (TextView) layout.findViewById(R.id.txt);
		// TextView resolves the id itself, so it must name an existing string resource or this
		// call throws.
		textView.setText(resId);
		toast.setView(layout);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
