/*
 * Turns a BigDecimal into text and rounds it to two decimals only when it has more than two. A
 * null value returns "- -" or the given default.
 */
package com.velnorel.base.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalUtils {
    public static String parseToStr(BigDecimal price){
        return parseToStr(price,"- -");
    }

    public static String parseToStr(BigDecimal price, String defaultStr){
        if(price!=null){
            String str = price.toString();
            String[] split = str.split("\\.");
            // Example: 3.14159 gives "3.14" and 3.1 stays "3.1". DecimalFormat's default half-even
            // rounding applies.
            if(split.length==2 && split[1].length()>2){
                DecimalFormat decimalFormat=new DecimalFormat("0.00");
                defaultStr = decimalFormat.format(price);
            }else{
                defaultStr = str;
            }
        }
        return defaultStr;
    }
}
