package com.velnorel.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that the user can pinch to zoom and drag. The picture is first fitted into the view;
 * zoom and pan go on top of that fit, handled by a PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

    protected PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
    }

    /**
     * Largest zoom, as a multiple of the fitted size.
     */
    public void setMaximumScale(float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    /**
     * Distance from the top edge of the view to the top of the frame that a zoomed picture must
     * keep covering. 0 means the whole view.
     */
    public int getLimitTop() {
        return 0;
    }

    /**
     * Distance from the left edge of the view to the left of that frame. 0 means the whole view.
     */
    public int getLimitLeft() {
        return 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null while ImageView's own constructor sets a drawable from the layout.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new size fits the picture anew, which also drops the user's zoom.
        if (changed) {
            mAttacher.update();
        }
    }
}
