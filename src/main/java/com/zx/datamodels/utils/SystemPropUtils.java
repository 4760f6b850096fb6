/*
 * Finds a property's value by key, ignoring case. It returns the first match, or an empty string
 * when the key is null or not present.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.market.request.SystemProp;

import java.util.List;

public class SystemPropUtils {

    public static String filterByKey( List<SystemProp> systemProps, String key){
        if(key != null){
            for(SystemProp systemProp:systemProps){
                if(key.equalsIgnoreCase(systemProp.getSystemPropKey())){
                    return systemProp.getSystemPropValue();
                }
            }
        }
        return "";
    }
}
