/*
 * Shows loading either through the drawable's own animation or through a rotation of the whole
 * view around its centre, chosen by the drawable set when start() is called. stop() ends whichever
 * of the two is running.
 */
package com.velnorel.base.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading indicator. start() runs the image's own animation when it has one (an animation-list),
 * otherwise spins the image once a second; stop() ends it.
 */
public class LoadingImageView extends ImageView {

    private static final long TURN_DURATION = 1000;

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        Drawable drawable = getDrawable();
        // An Animatable drawable animates itself, so no rotation is added on top of it.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
            return;
        }
        // Pivots at half the view's own width and height, so the image turns in place.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(TURN_DURATION);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        startAnimation(rotate);
    }

    public void stop() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        // This ends the rotation from start(); it is also called when the drawable was animated,
        // where no rotation is running.
        clearAnimation();
    }
}
