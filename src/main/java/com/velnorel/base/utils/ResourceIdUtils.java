package com.velnorel.base.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks resources up by name at run time, in the package of the given context, so library code
 * can use resources that the app supplies. A name that does not exist gives 0 (the result of
 * Resources.getIdentifier); styleables, which are no resources but fields of R.styleable, are
 * read from the R class of the context's package by reflection.
 */
public class ResourceIdUtils {

    private ResourceIdUtils() {
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getMenuId(Context context, String name) {
        return getId(context, name, "menu");
    }

    public static int getDimenId(Context context, String name) {
        return getId(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAttrId(Context context, String name) {
        return getId(context, name, "attr");
    }

    /**
     * The index of an attribute in its styleable array, e.g. "ForumText_textclick", as used with
     * TypedArray getters.
     */
    public static int getStyleableId(Context context, String name) {
        return (Integer) getStyleableField(context, name);
    }

    /**
     * The attribute array of a styleable, e.g. "ForumText", as passed to obtainStyledAttributes.
     */
    public static int[] getStyleableAry(Context context, String name) {
        return (int[]) getStyleableField(context, name);
    }

    private static Object getStyleableField(Context context, String name) {
        String className = context.getPackageName() + ".R$styleable";
        try {
            Field field = Class.forName(className).getField(name);
            return field.get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("no styleable " + name + " in " + className, e);
        }
    }
}
