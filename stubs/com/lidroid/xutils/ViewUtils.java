// Stand-in for xUtils 2 ViewUtils: injects @ViewInject fields and binds @OnClick, @OnItemClick and
// @OnCompoundButtonCheckedChange methods by reflection (any visibility, superclasses included);
// ids the layout lacks are skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				View v = vi == null ? null : root.findViewById(vi.value());
				if (v == null) continue;
				f.setAccessible(true);
				try {
					f.set(handler, v);
				} catch (IllegalAccessException e) {
					// xUtils 2 catches and logs a failed field injection and goes on to the next
					// field; this stub throws instead.
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				bindEvents(handler, root, m);
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String n = c.getName();
		return n.startsWith("android.") || n.startsWith("java.");
	}

	private static void bindEvents(final Object handler, View root, final Method m) {
		OnClick click = m.getAnnotation(OnClick.class);
		OnItemClick itemClick = m.getAnnotation(OnItemClick.class);
		OnCompoundButtonCheckedChange checked = m.getAnnotation(OnCompoundButtonCheckedChange.class);
		if (click == null && itemClick == null && checked == null) return;
		m.setAccessible(true);
		if (click != null) {
			for (int id : click.value()) {
				View v = root.findViewById(id);
				if (v != null) v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						call(m, handler, view);
					}
				});
			}
		}
		if (itemClick != null) {
			AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					call(m, handler, parent, view, position, id);
				}
			};
			for (int id : itemClick.value()) {
				View v = root.findViewById(id);
				// a list view or a wrapper of one (pull-to-refresh), both have this setter
				if (v != null) callSetter(v, "setOnItemClickListener", AdapterView.OnItemClickListener.class, l);
			}
		}
		if (checked != null) {
			for (int id : checked.value()) {
				View v = root.findViewById(id);
				if (v != null) ((CompoundButton) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean isChecked) {
						call(m, handler, button, isChecked);
					}
				});
			}
		}
	}

	private static void callSetter(View v, String name, Class<?> type, Object listener) {
		try {
			v.getClass().getMethod(name, type).invoke(v, listener);
		} catch (Exception e) {
			throw new RuntimeException(name + " on " + v.getClass().getName(), e);
		}
	}

	private static void call(Method m, Object handler, Object... args) {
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
