/*
 * Base class for the dialog's entrance animations. start() asks the subclass to fill the shared
 * AnimatorSet in setupAnimation and then plays that set.
 */
package cn.cyrivo.carservice;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 对话框出现时的动画基类：子类在 setupAnimation 中把动画放入 AnimatorSet
 */
public abstract class BaseEffects {

	/**
	 * Duration value available to subclasses, 700 by default. Change it with setDuration before
	 * start, because setupAnimation runs inside start.
	 */
	protected long mDuration = 700;

	/**
	 * One set per effect instance. setupAnimation fills it and start plays it.
	 */
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	/**
	 * Subclasses must add their animators in setupAnimation, because the set is started right
	 * after it returns.
	 */
	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	/**
	 * Returns this so the call can be chained, for example
	 * type.getAnimator().setDuration(300).start(view).
	 */
	public BaseEffects setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}
}
