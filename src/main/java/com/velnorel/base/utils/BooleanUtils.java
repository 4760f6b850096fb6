/*
 * Unboxes a nullable Boolean, and null counts as false.
 */
package com.velnorel.base.utils;

public class BooleanUtils {
    public static boolean parseToBoolean(Boolean param) {
        boolean flag = false;
        if (param != null) {
            flag = param.booleanValue();
        }
        return flag;
    }
}
