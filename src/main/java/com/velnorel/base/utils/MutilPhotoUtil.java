/*
 * Keeps the currently picked image paths in one static synchronized list shared across the
 * process. It also checks that list against a caller's maximum before another image is added.
 */
package com.velnorel.base.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutilPhotoUtil {
    
    public static final String RESULT_PHOTOS = "result_photos";
	
	public static List<String> selectImg = Collections.synchronizedList(new ArrayList<String>());
	
	public static boolean isSelected(String img){
		return selectImg.contains(img);
	}
    
    public static boolean checkSelectImg(Context context, int maxCount) {
        boolean result = true;
        // Compares with ==. For example, with a maximum of 9 and 9 images selected, it shows the
        // toast and returns false.
        if (selectImg.size() == maxCount) {
            ToastUtils.showMsgByShort(context, "不能超过" + maxCount + "张图片");
            result = false;
        }
        return result;
    }
	
}
