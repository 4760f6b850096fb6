package com.velnorel.base.ui.crop;

import android.graphics.Bitmap;

/**
 * The bitmap a crop view shows. Width and height are 0 while there is none.
 */
public class RotateBitmap {

    private final Bitmap bitmap;

    public RotateBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
