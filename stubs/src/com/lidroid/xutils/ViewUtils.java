package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Stand-in for xUtils 2's ViewUtils (not served by any registry), the two inject calls the app
 * makes. Fills the fields marked {@code @ViewInject(id)} with the view of that id, found by
 * reflection. Fields of the target's class and of its own superclasses (up to the framework
 * classes) are filled; a field whose view is not found keeps its value.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Injects the activity's fields from its content view; call it after setContentView.
     */
    public static void inject(Activity activity) {
        inject(activity, new ViewFinder(activity, null));
    }

    /**
     * Injects handler's fields from the views under view, e.g. a fragment's main or header view.
     */
    public static void inject(Object handler, View view) {
        inject(handler, new ViewFinder(null, view));
    }

    private static void inject(Object handler, ViewFinder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = finder.findViewById(viewInject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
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

    /**
     * Looks views up in an activity or under a view, whichever was given.
     */
    private static class ViewFinder {

        private final Activity activity;
        private final View view;

        ViewFinder(Activity activity, View view) {
            this.activity = activity;
            this.view = view;
        }

        View findViewById(int id) {
            return activity != null ? activity.findViewById(id) : view.findViewById(id);
        }
    }
}
