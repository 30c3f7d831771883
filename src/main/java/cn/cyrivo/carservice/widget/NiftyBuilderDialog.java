/*
 * Provides an animated alert dialog, configured through chained calls that each return the same
 * instance. getInstance keeps one shared dialog and builds a new one only when it is given a
 * different Context. init inflates the layout once per instance and wires the show animation and
 * the outside-tap dismissal. Callers set the title, message, colors, buttons and custom content,
 * then call show. onShow plays the chosen Effectstype on the root view, and dismiss hides the
 * title panel, so a reused instance shows no title until withTitle runs again.
 */
package cn.cyrivo.carservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrivo.carservice.BaseEffects;
import cn.cyrivo.carservice.Effectstype;
import cn.cyrivo.carservice.R;
import cn.cyrivo.carservice.utils.ColorUtils;

public class NiftyBuilderDialog extends Dialog implements
		android.content.DialogInterface {

	/**
	 * Shared dialog. As statics, it and tmpContext hold on to the last Context passed to
	 * getInstance.
	 */
	private static NiftyBuilderDialog instance;
	private static Context tmpContext;
	private final String defTextColor = "#FFFFFFFF";
	private final String defDividerColor = "#11000000";
	private final String defMsgColor = "#FFFFFFFF";
	private final String defDialogColor = "#FFE74C3C";

	private android.widget.Button mButton1;
	private android.widget.Button mButton2;
	private FrameLayout mFrameLayoutCustomView;
	private ImageView mIcon;

	private LinearLayout mLinearLayoutView;
	private LinearLayout mLinearLayoutTopView;
	private LinearLayout mLinearLayoutMsgView;
	private TextView mTitle;
	private View mDivider;
	private TextView mMessage;
	private View mDialogView;
	private RelativeLayout mRelativeLayoutView;

	/**
	 * Null until the first show, which fills in RotateBottom; that choice then stays for later
	 * shows.
	 */
	private Effectstype type = null;
	/**
	 * Animation length handed to the animator. -1 leaves the animator's own duration; other
	 * negative values use their absolute value.
	 */
	private int mDuration = 200;
	/**
	 * Read by the click handler on the full-screen root view. Both isCancelable setters write it,
	 * so the last call decides.
	 */
	private boolean isCancelable = true;

	private static int mOrientation = 1;

	public NiftyBuilderDialog(Context context) {
		super(context);
		init(context);
	}

	public NiftyBuilderDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stretches the window to match the parent in both directions, so the root view can
		// receive taps around the panel.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * On the first call instance is null, so the || short-circuits before tmpContext is read. A
	 * Context that is not equal to the stored one gets a new dialog. The check repeats inside the
	 * lock so that two threads do not both create one.
	 */
	public static NiftyBuilderDialog getInstance(Context context) {
		if (NiftyBuilderDialog.instance == null
				|| !NiftyBuilderDialog.tmpContext.equals(context)) {
			synchronized (NiftyBuilderDialog.class) {
				if (NiftyBuilderDialog.instance == null
						|| !NiftyBuilderDialog.tmpContext.equals(context)) {
					NiftyBuilderDialog.instance = new NiftyBuilderDialog(
							context, R.style.dialog_untran);
				}
			}
		}
		// Stored after the check, so the next call compares against this context.
		NiftyBuilderDialog.tmpContext = context;
		return NiftyBuilderDialog.instance;
	}

	private void init(Context context) {

		mDialogView = View.inflate(context, R.layout.dialog_layout, null);
		mLinearLayoutView = (LinearLayout) mDialogView
				.findViewById(R.id.parentPanel);
		mRelativeLayoutView = (RelativeLayout) mDialogView
				.findViewById(R.id.main);
		mLinearLayoutTopView = (LinearLayout) mDialogView
				.findViewById(R.id.topPanel);
		mLinearLayoutMsgView = (LinearLayout) mDialogView
				.findViewById(R.id.contentPanel);
		mFrameLayoutCustomView = (FrameLayout) mDialogView
				.findViewById(R.id.customPanel);
		mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
		mMessage = (TextView) mDialogView.findViewById(R.id.message);
		mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
		mDivider = mDialogView.findViewById(R.id.titleDivider);
		mButton1 = (android.widget.Button) mDialogView
				.findViewById(R.id.button1);
		mButton2 = (android.widget.Button) mDialogView
				.findViewById(R.id.button2);

		setContentView(mDialogView);

		// 显示时播放动画，未设置动画时默认使用RotateBottom
		this.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				mLinearLayoutView.setVisibility(View.VISIBLE);
				if (type == null) {
					type = Effectstype.RotateBottom;
				}
				start(type);
			}
		});

		// 点击非dialog区域，如果允许取消，就dismiss掉
		mRelativeLayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NiftyBuilderDialog.this.isCancelable) {
					dismiss();
				}
			}
		});

	}

	/**
	 * Gives the panel a solid background color, replacing the drawable that withDialogColor tints.
	 */
	public void toDefault() {
		mTitle.setTextColor(Color.parseColor(defTextColor));
		mDivider.setBackgroundColor(Color.parseColor(defDividerColor));
		mMessage.setTextColor(Color.parseColor(defMsgColor));
		mLinearLayoutView.setBackgroundColor(Color.parseColor(defDialogColor));
	}

	/**
	 * 设置分割线颜色，参数样式为"#333333"
	 * 
	 * @param divider
	 * @return
	 */
	public NiftyBuilderDialog withDividerColor(String divider) {
		mDivider.setBackgroundColor(Color.parseColor(divider));
		return this;
	}

	public NiftyBuilderDialog withDividerColor(int color) {
		mDivider.setBackgroundColor(color);
		return this;
	}

	/**
	 * 设置标题名字
	 * 
	 * @param tilte
	 * @return
	 */
	public NiftyBuilderDialog withTitle(CharSequence tilte) {
		// toggleView hides the title panel for a null title, but the next line makes it visible
		// again, so the panel shows either way.
		toggleView(mLinearLayoutTopView, tilte);
		mTitle.setText(tilte);
		mLinearLayoutTopView.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyBuilderDialog withTitleColor(String colorString) {
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyBuilderDialog withTitleColor(int color) {
		mTitle.setTextColor(color);
		return this;
	}

	/**
	 * 设置消息
	 * 
	 * @param textResId
	 * @return
	 */
	public NiftyBuilderDialog withMessage(int textResId) {
		// An int resource id is boxed and never null, so this overload always shows the message
		// panel.
		toggleView(mLinearLayoutMsgView, textResId);
		mMessage.setText(textResId);
		return this;
	}

	public NiftyBuilderDialog withMessage(CharSequence msg) {
		toggleView(mLinearLayoutMsgView, msg);
		mMessage.setText(msg);
		return this;
	}

	public NiftyBuilderDialog withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyBuilderDialog withMessageColor(int color) {
		mMessage.setTextColor(color);
		return this;
	}

	/**
	 * 修改颜色，通过背景drawable的颜色滤镜实现
	 * 
	 * @param colorString
	 * @return
	 */
	public NiftyBuilderDialog withDialogColor(String colorString) {
		// Tints the panel's current background drawable with a color filter, so the panel needs a
		// background drawable.
		mLinearLayoutView.getBackground().setColorFilter(
				ColorUtils.getColorFilter(Color.parseColor(colorString)));
		return this;
	}

	public NiftyBuilderDialog withDialogColor(int color) {
		mLinearLayoutView.getBackground().setColorFilter(
				ColorUtils.getColorFilter(color));
		return this;
	}

	/**
	 * 设置dialog的icon
	 * 
	 * @param drawableResId
	 * @return
	 */
	public NiftyBuilderDialog withIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		return this;
	}

	public NiftyBuilderDialog withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}

	/**
	 * 设置动画时长
	 * 
	 * @param duration
	 * @return
	 */
	public NiftyBuilderDialog withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	/**
	 * 设置动画
	 * 
	 * @param type
	 * @return
	 */
	public NiftyBuilderDialog withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	/**
	 * 设置 Button的背景
	 * 
	 * @param resid
	 * @return
	 */
	public NiftyBuilderDialog withButtonDrawable(int resid) {
		// Puts the same background resource on both buttons.
		mButton1.setBackgroundResource(resid);
		mButton2.setBackgroundResource(resid);
		return this;
	}

	/**
	 * 设置 CancelButton 的名字
	 * 
	 * @param text
	 * @return
	 */
	public NiftyBuilderDialog withButton1Text(CharSequence text) {
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	/**
	 * 设置 okButton的名字
	 * 
	 * @param text
	 * @return
	 */
	public NiftyBuilderDialog withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	/**
	 * 设置Cancel的点击事件，这个点击事件要包含dismiss
	 * 
	 * @param click
	 * @return
	 */
	public NiftyBuilderDialog setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	/**
	 * 设置ok的点击事件，这个点击事件要包含dismiss
	 * 
	 * @param click
	 * @return
	 */
	public NiftyBuilderDialog setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	/**
	 * 设置自定义的layout
	 * 
	 * @param resId
	 * @param context
	 * @return
	 */
	public NiftyBuilderDialog setCustomView(int resId, Context context) {
		View customView = View.inflate(context, resId, null);
		// Clears earlier content so the frame holds only the new view.
		if (mFrameLayoutCustomView.getChildCount() > 0) {
			mFrameLayoutCustomView.removeAllViews();
		}
		mFrameLayoutCustomView.addView(customView);
		return this;
	}

	/**
	 * 设置自定义的view
	 * 
	 * @param view
	 * @param context
	 * @return
	 */
	public NiftyBuilderDialog setCustomView(View view, Context context) {
		if (mFrameLayoutCustomView.getChildCount() > 0) {
			mFrameLayoutCustomView.removeAllViews();
		}
		mFrameLayoutCustomView.addView(view);
		return this;
	}

	/**
	 * 设置点击屏幕外部的时候，dialog是否消失
	 * 
	 * @param cancelable
	 * @return
	 */
	public NiftyBuilderDialog isCancelableOnTouchOutside(boolean cancelable) {
		// Also sets isCancelable, which the root view's click handler reads.
		isCancelable = cancelable;
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * 设置dialog是否可以点击回退键消除
	 * 
	 * @param cancelable
	 * @return
	 */
	public NiftyBuilderDialog isCancelable(boolean cancelable) {
		isCancelable = cancelable;
		// Shares the isCancelable field with isCancelableOnTouchOutside.
		setCancelable(cancelable);
		return this;
	}

	/**
	 * obj为空时隐藏view，否则显示view
	 * 
	 * @param view
	 * @param obj
	 */
	private void toggleView(View view, Object obj) {
		if (obj == null) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show() {
		super.show();
	}

	private void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		// -1 skips setDuration; any other value is used as its absolute value.
		if (mDuration != -1) {
			animator.setDuration(Math.abs(mDuration));
		}
		animator.start(mRelativeLayoutView);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Hides the title panel after each dismiss, so the shared instance needs withTitle again
		// before its next show.
		mLinearLayoutTopView.setVisibility(View.GONE);
	}
}
