/*
 * Converts between density-independent pixels and physical pixels using the context's display
 * metrics, through static methods only; the private constructor blocks instances.
 */
package com.velnorel.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DipUtils {

    private DipUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null) return (int) dpValue;
        // For example, 15 dp at density 2.625 gives 39.375 px, which the cast truncates to 39.
        final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return (int) px;

    }


    public static float dip2pxF(Context context, float dpValue) {
        if (context == null) return (int) dpValue;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());

    }

    public static int px2dip(Context context, float pxValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        final float scale = metrics.densityDpi;
        // The scale is densityDpi over the 160 dpi baseline, so 300 px at 480 dpi becomes 300 / 3
        // = 100 dp, truncated toward zero.
        return (int) (pxValue / (scale / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static float px2DipF(Context context, float pxValue) {
        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float scale = metrics.densityDpi;
            return pxValue / (scale / (float) DisplayMetrics.DENSITY_DEFAULT);
        }
        // Without a context the pixel value comes back unchanged.
        return pxValue;
    }

}
