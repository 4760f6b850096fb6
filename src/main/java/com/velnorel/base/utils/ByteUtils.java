/*
 * Unboxes a nullable Byte, returning 0 for null.
 */
package com.velnorel.base.utils;

public class ByteUtils {
    public static byte parseToByte(Byte num){
        return num==null?(byte)0:num.byteValue();
    }
}
