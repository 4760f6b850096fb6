/*
 * Null-safe Float helpers: null reads as 0f, or as the placeholder "- -" when formatted through
 * DoubleUtils.
 */
package com.velnorel.base.utils;

public class FloatUitls {
    
    public static float parseToFloat(Float digit) {
        return digit == null ? 0f : digit;
    }

    public static String parseToStr(Float digit) {
        return digit == null ? "- -" : DoubleUtils.parseToStr((float) digit, false, false, "- -");
    }

}
