package com.velnorel.common.utils;

/**
 * String helpers of the app. Lengths named "c" count the way the input limits are worded: a
 * Chinese (any non-ASCII) char counts 1, an ASCII char counts 0.5, so "ab中" has cLength 2.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The length of str with ASCII chars counted as half a char; null counts 0.
     */
    public static float cLength(String str) {
        if (str == null) {
            return 0f;
        }
        float length = 0f;
        for (int i = 0; i < str.length(); i++) {
            length += charLength(str.charAt(i));
        }
        return length;
    }

    /**
     * The longest start of str whose cLength does not pass len. cSubstring("ab中文", 2) gives
     * "ab中". Null gives null; a string within the limit comes back unchanged.
     */
    public static String cSubstring(String str, int len) {
        if (str == null) {
            return null;
        }
        float length = 0f;
        for (int i = 0; i < str.length(); i++) {
            length += charLength(str.charAt(i));
            if (length > len) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    private static float charLength(char c) {
        return c < 0x80 ? 0.5f : 1f;
    }

    /**
     * Removes the chars that must not reach a request field or header: control chars and
     * " ' \ < > & ; %. Used on device strings such as Build.MODEL. Null gives "".
     */
    public static String filterDangerChar(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 0x20 || c == 0x7f || "\"'\\<>&;%".indexOf(c) >= 0) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * str itself, or defaultStr when str is null or blank.
     */
    public static String parseToStr(String str, String defaultStr) {
        return (str == null || str.trim().length() == 0) ? defaultStr : str;
    }

    /**
     * The number in str, or 0 when it is null or not a whole number (e.g. a composite id).
     */
    public static long strToLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
