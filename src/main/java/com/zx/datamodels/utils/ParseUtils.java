/*
 * Parses strings into numbers without throwing on bad input, and shortens bank names. Each numeric
 * parser returns 0 for empty or unparseable text and prints the stack trace. The date parser
 * builds on safeParseInt.
 */
package com.zx.datamodels.utils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ParseUtils {
    /**
     * Maps full bank names to short display names. It is read-only once the static block has run.
     */
    private static Map<String, String> BANK_NAME_MAP;

    static {
        Map<String, String> bankNameMap = new HashMap<>();
        bankNameMap.put("中国建设银行", "建设银行");
        bankNameMap.put("浦发银行存管", "浦发存管");

        BANK_NAME_MAP = Collections.unmodifiableMap(bankNameMap);
    }

    public static double safeParseDouble(String str) {
        double d = 0;
        if (!StringUtils.isEmpty(str)) {
            try {
                // Any parse failure leaves d at 0.
                d = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    public static int safeParseInt(String str) {
        int i = 0;
        if (!StringUtils.isEmpty(str)) {
            try {
                // Text with a decimal point goes through double and truncates toward zero, so
                // "3.9" gives 3 and "-3.9" gives -3. An out-of-range value clamps to the int
                // limits instead of failing.
                if (str.contains(".")) {
                    i = new Double(Double.parseDouble(str)).intValue();
                } else {
                    i = Integer.valueOf(str);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static long safePaseLong(String str) {
        long l = 0L;
        if (!StringUtils.isEmpty(str)) {
            try {
                if (str.contains(".")) {
                    l = new Double(Double.parseDouble(str)).longValue();
                } else {
                    l = Long.parseLong(str);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return l;
    }

    public static float safeParseFloat(String str) {
        float f = 0;
        if (!StringUtils.isEmpty(str)) {
            try {
                f = Float.parseFloat(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    public static int safeParseToIntDate(String str) {
        int i = 0;
        if (!StringUtils.isEmpty(str)) {
            // A 10-character dashed value in yyyy-MM-dd form loses its dashes and is read as a
            // yyyyMMdd integer. Any other text is parsed directly.
            if (str.contains("-") && str.length() == 10) {
                String[] yearMonthDay = str.split("-");
                if (yearMonthDay.length != 3) {
                    // This is thrown to the caller and not swallowed. For example, "12345-6789"
                    // has a dash and length 10 but only two parts.
                    throw new RuntimeException("could not parse " + str + " to date");
                }
                i = safeParseInt(yearMonthDay[0] + yearMonthDay[1] + yearMonthDay[2]);
            } else {
                i = safeParseInt(str);
            }
        }
        return i;
    }

    public static double scale2RoundUp(double rate) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below, rounds
        // half-up to 2.67.
        BigDecimal bigDecimal = new BigDecimal(rate);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String trimToEmpty(String string){
        return string == null ? "" : string.trim();
    }

    public static String transBankName(String bankName){
        String transName = BANK_NAME_MAP.get(bankName);
        // Unmapped names, null included, come back unchanged.
        return transName != null ? transName : bankName;
    }
}
