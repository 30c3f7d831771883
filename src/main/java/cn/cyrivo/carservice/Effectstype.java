/*
 * Lists the dialog animation types. Each constant holds a BaseEffects subclass and makes a new
 * instance of it on demand.
 */
package cn.cyrivo.carservice;

/**
 * 对话框动画类型
 */
public enum Effectstype {

	RotateBottom(RotateBottom.class);

	private Class<? extends BaseEffects> effectsClazz;

	private Effectstype(Class<? extends BaseEffects> mclass) {
		effectsClazz = mclass;
	}

	/**
	 * Builds a new instance through the class's no-arg constructor on every call, so callers never
	 * share AnimatorSet state. Any reflection failure becomes an Error.
	 */
	public BaseEffects getAnimator() {
		try {
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new Error("Can not init animatorClazz instance");
		}
	}
}
