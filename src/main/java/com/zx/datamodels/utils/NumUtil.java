/*
 * Formats numbers as short Chinese-unit text, scaling large values to 亿 or 万 and frequency counts
 * to 亿次, 万次, 千次 or plain 次.
 */
package com.zx.datamodels.utils;

public class NumUtil {
    public static String format(double num) {
        // Keeps two decimals. For example, 123456789 becomes round(123.456789)=123, then 1.23亿.
        return num > 100000000 ? Math.round(num / 1000000) / 100.0 + "亿" :
                (num > 10000 ? Math.round(num / 100) / 100.0 + "万" : Math.round(num * 100) / 100.0 + "");
    }

    public static String formatFrequency(int num) {
        // Integer division drops the remainder first, so 25999 gives 2万次.
        return num > 100000000 ? String.format("%d%s", Math.round(num / 100000000), "亿次") :
                (num > 10000 ? String.format("%d%s", Math.round(num / 10000), "万次") : (num > 1000 ? String.format("%d%s", Math.round(num / 1000), "千次") : String.format("%d%s", num, "次")));
    }
}
