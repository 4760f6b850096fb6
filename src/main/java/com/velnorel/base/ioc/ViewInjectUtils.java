package com.velnorel.base.ioc;

import android.app.Activity;
import android.view.View;

import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.utils.ResourceIdUtils;

import java.lang.reflect.Field;

/**
 * Fills the fields marked {@code @ViewInject("view_id_name")} with the views of that resource
 * name. Fields of the target's class and of its own superclasses (up to the framework classes)
 * are filled; a field whose view is not found keeps its value, so one target can be injected
 * from several view trees.
 */
public class ViewInjectUtils {

    private ViewInjectUtils() {
    }

    /**
     * Injects from the activity's content view; call it after setContentView.
     */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Injects target's fields from the views under root, e.g. a fragment's main or header view.
     */
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                int id = ResourceIdUtils.getViewId(root.getContext(), viewInject.value());
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
