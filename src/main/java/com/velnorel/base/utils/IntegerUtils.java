/*
 * Null-safe Integer helpers: null counts as 0 for numbers and for isZero, and becomes "0" or a
 * caller-supplied default when turned into text.
 */
package com.velnorel.base.utils;

public class IntegerUtils {

    public static int parseToInt(Integer digit) {
        return digit == null ? 0 : digit;
    }
    
    public static String parseToStr(Integer digit) {
        return parseToStr(digit, "0");
    }

    public static String parseToStr(Integer digit, String defaultStr) {
        return digit != null ? String.valueOf(digit) : defaultStr;
    }
    
    public static boolean isZero(Integer digit){
        return digit == null || digit == 0; 
    }

}
