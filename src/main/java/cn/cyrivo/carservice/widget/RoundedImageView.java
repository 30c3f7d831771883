/*
 * A plain ImageView subclass with only the XML inflation constructor; it adds no drawing of its
 * own.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像控件
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
