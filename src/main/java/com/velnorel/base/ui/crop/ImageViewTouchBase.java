package com.velnorel.base.ui.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Zoomable view for cropping. It remembers the bitmap it shows, and its scales are absolute: 1 is
 * one screen pixel per bitmap pixel, not the fitted size.
 */
public class ImageViewTouchBase extends PhotoView {

    protected RotateBitmap bitmapDisplayed = new RotateBitmap(null);

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmapDisplayed = new RotateBitmap(bm);
        super.setImageBitmap(bm);
    }

    /**
     * Zooms the bitmap to the given absolute scale, around the view's centre.
     */
    public void setScale(float scale) {
        mAttacher.setScale(scale / getFitScale());
    }

    /**
     * The smallest absolute scale the user can pinch down to.
     */
    public void setMinimumScale(float scale) {
        mAttacher.setMinimumScale(scale / getFitScale());
    }

    /**
     * The scale at which the bitmap fits the view, which is what the attacher's scale 1 means. 1
     * while the bitmap or the view size is not known yet.
     */
    private float getFitScale() {
        int width = bitmapDisplayed.getWidth();
        int height = bitmapDisplayed.getHeight();
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min((float) getWidth() / width, (float) getHeight() / height);
    }
}
