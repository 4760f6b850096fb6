/*
 * Formats doubles as text for prices, ratios and large counts. The nullable overloads return a
 * default for null, "- -" unless another is given, and otherwise pass the primitive to parseToStr.
 * parseToStr has two modes: always show two decimals, or trim trailing zeros and round to two
 * decimals only when more than two remain. isInvalidZero makes an exact zero return the default.
 * format shortens large values with the 亿 and 万 suffixes.
 */
package com.velnorel.base.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DoubleUtils {
    private static String defaultStr = "- -";
    public static boolean isZero(Double num){
        // The Double is unboxed for the comparison, and -0.0 also counts as zero.
        if(num==null || num == 0.00D){
            return true;
        }
        return false;
    }

    public static double parseToDouble(Double param){
        return param == null?0.00D:param.doubleValue();
    }

    public static String parseRatio(Double ratio) {
        // Example: 12.5 gives "12.50%". A null ratio gives "- -" with no percent sign.
        return ratio == null ? defaultStr : parseToStr(ratio, true,false,defaultStr) + "%";
    }

    public static String parseRatio(double ratio) {
        return parseToStr(ratio, true,false,defaultStr) + "%";
    }

    public static String parsePrice(Double price,String defaultPrice){
        return price != null?parsePrice(price.doubleValue()):defaultPrice;
    }

    public static String parsePrice(Double price){
        return price == null?defaultStr:parsePrice(price.doubleValue());
    }

    public static String parsePrice(double price){
        return parseToStr(price,true,false,defaultStr);
    }

    public static String parsePriceInvalidZero(Double price){
        return parseToStr(price,true,true,defaultStr);
    }

    public static String parsePriceInvalidZero(double price){
        return parseToStr(price,true,true,defaultStr);
    }

    public static String parseToStr(Double param, boolean isFocusTwoDecimal, boolean isInvalidZero,String defaultStr) {
        return param != null?parseToStr(param.doubleValue(), isFocusTwoDecimal, isInvalidZero,defaultStr):defaultStr;
    }

    public static String parseToStr(double param, boolean isFocusTwoDecimal, boolean isInvalidZero,String defaultStr) {
        String str = defaultStr;
        DecimalFormat f;
        if (isInvalidZero && param == 0.00D){
            return str;
        }
        if (isFocusTwoDecimal) {
            // The value is rounded on a scale of 100 and then printed with exactly two decimals,
            // with no grouping. Example: 1234.567 becomes 123456.7, rounds to 123457, and prints
            // as "1234.57". 1.5 prints as "1.50".
            param = Math.round(param*100)/(double)100;
            f = new DecimalFormat("0.00");
            str = f.format(param);
        } else {
            // The anchored pattern removes all trailing zeros, then any trailing dot. "12.50"
            // becomes "12.5", and "100.0" becomes "100.".
            str = String.valueOf(param).replaceAll("0+?$", "").replaceAll("[.]$",
                    "");// 去掉多余的0
            String[] split = str.split("\\.");
            // && binds tighter than ||, so the text is returned when it has no dot, or when it has
            // one with at most two decimals. Example: 3.1 returns "3.1", while 3.14159 falls
            // through and becomes "3.14".
            if (split.length == 2 && split[1].length() <= 2 || split.length < 2) {
                return str;
            } else {
                param = Math.round(param*100)/(double)100;
                f = new DecimalFormat("0.00");
                str = f.format(param);
            }
        }//if-else
        return str;
    }

    public static String parseToStr(double param,int decimalDigits,boolean isInvalidZero,String defaultStr){
        String str = defaultStr;
        if (isInvalidZero && param == 0.00D){
            return str;
        }
        // Rounds to decimalDigits places and builds a matching pattern. With 3 digits, 2.71828
        // becomes 2718.28, rounds to 2718, gives 2.718 and prints as "2.718" with "0.000". With 0
        // digits the pattern is "0" and no dot is shown.
        param = Math.round(param*Math.pow(10,decimalDigits))/Math.pow(10,decimalDigits);
        str = "0";
        if(decimalDigits>0){
            str +=".";
        }
        for(int i=0;i<decimalDigits;i++){
            str+="0";
        }
        DecimalFormat f = new DecimalFormat(str);
        str = f.format(param);
        return str;
    }

    public static String parsePriceWithDecimalDigits(double param,int decimalDigits){
        return parseToStr(param,decimalDigits,false,defaultStr);
    }

    public static String parsePriceWithDecimalDigits(double param,double num){
        // The number of decimals in num's text sets the rounding. Example: 0.05 has two decimals,
        // so param is rounded to hundredths. numStr is also used directly as the DecimalFormat
        // pattern.
        String numStr = String.valueOf(num);
        String[] split = numStr.split("\\.");
        int decimalDigits = 0;
        if (split.length > 1){
            decimalDigits = split[1].length();
        }
        param = Math.round(param*Math.pow(10,decimalDigits))/Math.pow(10,decimalDigits);
        DecimalFormat f = new DecimalFormat(numStr);
        return f.format(param);
    }

    /**
     * 若数字大于1E8，返回**亿；数字大于10000，返回**万；否则返回原数字
     */
    public static String format(double param) {
        return format(param,false);
    }

    public static String format(double param,boolean isInvalidZero) {
        String str;
        if (param > 1E8) {// 亿
            // Values above 1E8 are shown in units of 1E8 with two decimals. 123,456,789 / 1E6 =
            // 123.46, rounds to 123, divides to 1.23, and prints as "1.23亿".
            param = Math.round(param / 1E6) / (double) 100;
            str = parseToStr(param, false,false,defaultStr) + "亿";
        } else if (param > 10000) {// 万
            // Values above 10000 are shown in units of 10000. 25,678 / 100 = 256.78, rounds to
            // 257, and prints as "2.57万". Exactly 10000 is not above the limit and prints as
            // "10000".
            param = Math.round(param / 100) / (double) 100;
            str = parseToStr(param, false,false,defaultStr) + "万";
        } else { // 元
            double rounded = Math.round(param * 100) / (double) 100;
            // The raw value goes through the trimming mode, so 5.0 prints as "5". With
            // isInvalidZero, 0 returns "- -".
            str = "" + parseToStr(param, false,isInvalidZero,defaultStr);
        }//if-else
        return str;
    }

    public static String parseTo2Float(double param){
        // String.format uses the default locale, so the decimal separator follows the device
        // settings and rounding is half-up.
        return String.format("%.2f",param);
    }

    /**
     * Null returns "- -". Otherwise the value is turned into a double first, so its precision is
     * limited to double precision.
     */
    public static String parseTo2Float(BigDecimal value){
        String result = defaultStr;
        if(value!= null){
            result = parseTo2Float(value.doubleValue());
        }
        return result;
    }
}
