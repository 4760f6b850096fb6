/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Text measuring for chart labels.
 */
public final class Utils {

    private Utils() {
    }

    public static float calcTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * The height of the text's bounding box in the paint's font.
     */
    public static float calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
