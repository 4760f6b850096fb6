package com.velnorel.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.velnorel.photoview.gestures.GestureDetector;
import com.velnorel.photoview.gestures.OnGestureListener;

/**
 * Touch handling and matrices of a PhotoView. The base matrix fits the drawable into the view,
 * centred; the user's pinch zoom and drag are kept in a second matrix applied after it. The picture
 * is kept covering the view's frame (see PhotoView.getLimitTop/getLimitLeft), or centred where it
 * is smaller than that frame.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /**
     * Called for a confirmed single tap anywhere on the view.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final PhotoView mImageView;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];

    private float mMinScale = 1f;
    private float mMaxScale = 3f;

    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(PhotoView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mScaleDragDetector = new ScaleDragDetector(imageView);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    /**
     * Zooms to the given multiple of the fitted size, around the view's centre.
     */
    public void setScale(float scale) {
        mSuppMatrix.setScale(scale, scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
        checkAndDisplayMatrix();
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * The matrix the drawable is drawn with: the fit followed by the user's zoom and drag.
     */
    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Fits the current drawable into the view again and forgets zoom and drag. Does nothing
     * until there is a drawable and a size.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        if (d == null || viewWidth == 0 || viewHeight == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A pager around the view gets the gesture back in onDrag once the picture is at an
            // edge.
            requestParentDisallowIntercept(true);
        }
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        if (!mScaleDragDetector.isScaling()) {
            // Let the parent (a ViewPager) take over when the picture cannot move further
            // sideways in the drag direction.
            RectF rect = getDisplayRect();
            int frameLeft = mImageView.getLimitLeft();
            int frameRight = mImageView.getWidth() - frameLeft;
            boolean atLeft = rect == null || rect.left >= frameLeft - 0.5f;
            boolean atRight = rect == null || rect.right <= frameRight + 0.5f;
            if ((dx > 0 && atLeft) || (dx < 0 && atRight)) {
                requestParentDisallowIntercept(false);
            }
        }
    }

    /**
     * A fling does not go on after the finger lifts: the picture stays where the drag left it.
     */
    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(mMinScale, Math.min(mMaxScale, scale * scaleFactor));
        if (scale > 0 && target != scale) {
            float factor = target / scale;
            mSuppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Moves the picture back so it covers the frame, or centres it on an axis where it is smaller
     * than the frame.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        float frameTop = mImageView.getLimitTop();
        float frameBottom = viewHeight - frameTop;
        float frameLeft = mImageView.getLimitLeft();
        float frameRight = viewWidth - frameLeft;

        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() <= frameBottom - frameTop) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > frameTop) {
            deltaY = frameTop - rect.top;
        } else if (rect.bottom < frameBottom) {
            deltaY = frameBottom - rect.bottom;
        }
        if (rect.width() <= frameRight - frameLeft) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > frameLeft) {
            deltaX = frameLeft - rect.left;
        } else if (rect.right < frameRight) {
            deltaX = frameRight - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Pinch through ScaleGestureDetector, and one-finger drags past the touch slop.
     */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private OnGestureListener mListener;
        private float mLastX;
        private float mLastY;
        private boolean mIsDragging;

        ScaleDragDetector(View view) {
            mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            mScaleDetector = new ScaleGestureDetector(view.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                                return false;
                            }
                            mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);
            // The average of the pointers, so a second finger going down or up does not jump.
            float x = 0;
            float y = 0;
            int count = ev.getPointerCount();
            int skip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            int used = 0;
            for (int i = 0; i < count; i++) {
                if (i == skip) {
                    continue;
                }
                x += ev.getX(i);
                y += ev.getY(i);
                used++;
            }
            if (used > 0) {
                x /= used;
                y /= used;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mIsDragging = false;
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    if (!mIsDragging) {
                        mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mIsDragging) {
                        mListener.onDrag(dx, dy);
                        mLastX = x;
                        mLastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsDragging = false;
                    break;
            }
            return true;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean isDragging() {
            return mIsDragging;
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }
    }
}
