/*
 * Holds the code-to-label tables for report reasons and mute options. LinkedHashMap keeps
 * insertion order, and the dialogs in DialogBuilderUtils make their buttons in this order.
 */
package com.velnorel.base.utils;

import java.util.LinkedHashMap;

public class CommonTypeDefUtils {
    public static LinkedHashMap<Integer, String> reportMap;
    static {
        reportMap = new LinkedHashMap<>();
        reportMap.put(1, "广告骚扰");
        reportMap.put(2, "不文明用语");
        reportMap.put(3, "色情不雅");
        reportMap.put(4, "违反法律法规");
        // Key 0 is inserted last, so it is listed last even though its key is the smallest.
        reportMap.put(0, "其他");
    }

    public static LinkedHashMap<Integer, String> silenceMap;
    static {
        silenceMap = new LinkedHashMap<>();
        silenceMap.put(0, "永久禁言");
        silenceMap.put(1, "禁言7天");
        silenceMap.put(2, "永久禁言并删除所有动态");
        silenceMap.put(3, "禁言7天并删除所有动态");
    }
}
