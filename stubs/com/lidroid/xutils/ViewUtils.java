// Stand-in for xUtils 2 (com.lidroid.xutils): inject sets an activity's @ContentView layout, fills @ViewInject fields and binds
// @OnClick, @OnItemClick, @OnCompoundButtonCheckedChange and @OnRadioGroupCheckedChange to the annotated methods,
// through the handler's own classes (not android/java ones). An id not in the layout is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
			ContentView cv = c.getAnnotation(ContentView.class);
			if (cv != null) {
				activity.setContentView(cv.value());
				break;
			}
		}
		inject(activity, activity::findViewById);
	}

	public static void inject(Object handler, final View root) {
		inject(handler, root::findViewById);
	}

	private static boolean isOwn(Class<?> c) {
		return c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java.");
	}

	private static void inject(final Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = finder.find(vi.value());
				if (v == null) continue;
				try {
					f.setAccessible(true);
					f.set(handler, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				m.setAccessible(true);
				OnClick click = m.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						View v = finder.find(id);
						if (v != null) v.setOnClickListener(view -> call(handler, m, view));
					}
				}
				OnItemClick item = m.getAnnotation(OnItemClick.class);
				if (item != null) {
					for (int id : item.value()) {
						View v = finder.find(id);
						if (v != null) ((AdapterView<?>) v).setOnItemClickListener(
								(parent, view, position, rowId) -> call(handler, m, parent, view, position, rowId));
					}
				}
				OnCompoundButtonCheckedChange checked = m.getAnnotation(OnCompoundButtonCheckedChange.class);
				if (checked != null) {
					for (int id : checked.value()) {
						View v = finder.find(id);
						if (v != null) ((CompoundButton) v).setOnCheckedChangeListener(
								(button, isChecked) -> call(handler, m, button, isChecked));
					}
				}
				OnRadioGroupCheckedChange radio = m.getAnnotation(OnRadioGroupCheckedChange.class);
				if (radio != null) {
					for (int id : radio.value()) {
						View v = finder.find(id);
						if (v != null) ((RadioGroup) v).setOnCheckedChangeListener(
								(group, checkedId) -> call(handler, m, group, checkedId));
					}
				}
			}
		}
	}

	private static void call(Object handler, Method m, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
