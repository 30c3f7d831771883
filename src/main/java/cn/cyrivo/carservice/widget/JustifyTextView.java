/*
 * Adds no behaviour to TextView; it only gives layouts a distinct type with the standard inflation
 * constructor.
 */
package cn.cyrivo.carservice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐显示的TextView（地址等长文本）
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
