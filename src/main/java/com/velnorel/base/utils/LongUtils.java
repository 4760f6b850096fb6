/*
 * Null-safe Long helpers: null reads as 0, formats as "0", and is treated as zero.
 */
package com.velnorel.base.utils;

public class LongUtils {

    public static long parseToLong(Long digit) {
        return digit == null ? 0l : digit;
    }
    
    public static String parseToStr(Long digit){
        return digit == null ? "0" : String.valueOf(digit);
    }
    
    public static boolean isZero(Long digit){
        return digit == null || digit == 0; 
    }    
    
}
