package com.velnorel.base.ui.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable photo view of com.velnorel.photoview under the name the photo screens and the crop
 * views use.
 */
public class PhotoView extends com.velnorel.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
