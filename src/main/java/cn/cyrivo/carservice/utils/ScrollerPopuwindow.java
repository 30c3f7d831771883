/*
 * Shows a full-screen popup at the bottom holding a DefaultCityPicker built from the given city
 * data, and writes the picked result into a TextView. One static PopupWindow is created on the
 * first call and reused after that. Each call inflates fresh content, makes cancel, confirm and a
 * tap on the background dismiss it, and shows it anchored on the target view.
 */
package cn.cyrivo.carservice.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.widget.DefaultCityPicker;

public class ScrollerPopuwindow {
	/**
	 * Shared by all calls and listeners; each listener dismisses whatever window this holds when
	 * it is clicked, which is the single reused instance.
	 */
	static PopupWindow mpopupWindow=null;
	public static void showDefaultCityMenu(final Context mContext,String[] Data,final TextView mLocation) {
		View popupView = View.inflate(mContext, R.layout.city_popuwindow, null);
		final LinearLayout ll_picker=(LinearLayout)popupView.findViewById(R.id.ll_picker);
		Button mCancle=(Button)popupView.findViewById(R.id.cancle);
		Button mFilter=(Button)popupView.findViewById(R.id.filter);
		final DefaultCityPicker defaultCityPicker = new DefaultCityPicker(mContext, Data);
		ll_picker.addView(defaultCityPicker);
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
			}
		});
		mFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mpopupWindow.dismiss();
				mLocation.setText(defaultCityPicker.getResult());
			}
		});
		LinearLayout ll_popup = (LinearLayout) popupView
				.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in));
		// Size, focus and outside-touch settings are applied only once; later calls keep them and
		// only swap in new content.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(mContext);
			mpopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// The background drawable is set so that touches outside the content can close the
			// popup.
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置按钮关闭弹窗
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(popupView);
		mpopupWindow.showAtLocation(mLocation, Gravity.BOTTOM, 0, 0);
		mpopupWindow.update();

	}
}
