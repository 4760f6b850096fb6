/*
 * Converts trade interface error codes into the app's own codes through a fixed lookup table;
 * codes not in the table, null included, come back unchanged.
 */
package com.zx.datamodels.utils;

import java.util.HashMap;
import java.util.Map;

public class HSTradeUtils {

    private static final Map<String, String> codeMap = new HashMap<>();

    static {
        // 用户类型错误
        codeMap.put("-1013", String.valueOf(101));
    }

    /**
     * 将交易接口的错误码转换成统一的错误码
     * @param errorNo
     * @return
     */
    public static String hsErrorNoToYbqCode(String errorNo) {
        if (codeMap.containsKey(errorNo)) {
            return codeMap.get(errorNo);
        }
        return errorNo;
    }
}
