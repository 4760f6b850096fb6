/*
 * Returns the first substring of source that matches regExp, or an empty string if nothing
 * matches. The pattern is compiled on every call.
 */
package com.zx.datamodels.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式帮助类
 **/
public class RegExpUtils {

    public static String match(String regExp, String source) {
        String ret = "";
        Pattern p = Pattern.compile(regExp);
        Matcher matcher = p.matcher(source);
        if (matcher.find()) {
            ret = matcher.group();
        }
        return ret;
    }
}
