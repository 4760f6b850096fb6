package com.velnorel.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets go of the pictures a view tree holds when its screen is destroyed.
 */
public class ViewMemoryFreeUtils {

    private ViewMemoryFreeUtils() {
    }

    /**
     * Clears the drawable of every ImageView in the tree under view, so the bitmaps are no longer
     * held by the views. The bitmaps are not recycled: the image loader's memory cache may still
     * hand them to other views. A null view does nothing.
     */
    public static void recycleImagesFromView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleImagesFromView(group.getChildAt(i));
            }
        }
    }
}
