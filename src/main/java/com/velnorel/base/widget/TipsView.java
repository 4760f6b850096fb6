/*
 * Draws a guide overlay: it dims the whole view, cuts a clear circle or rounded rectangle over a
 * target view's screen position, and draws a tip icon whose drawable and spot come from
 * TipsLocationUtils for a type string. show and refresh both run initParams to capture the target
 * and the icon, then show the view or redraw it. Any touch that ends hides the overlay and calls
 * the dismiss listener, and every touch is taken by this view.
 */
package com.velnorel.base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velnorel.base.utils.TipsLocationUtils;
import com.velnorel.common.utils.StringUtils;

public class TipsView extends View {

    private Bitmap iconBitmap;
    private Paint mDrawBitmapPaint;
    private Paint iconPaint;
    /**
     * Top-left x and y at which the icon is drawn.
     */
    private int[] tipIconLoc;//表示引导图标的位置
    /**
     * Filled in screen coordinates but used as this view's own coordinates in onDraw, so the hole
     * lines up only when the overlay's top-left is at the screen's top-left.
     */
    private int[] locViewLoc;//表示定位view在屏幕上的位置
    private boolean isCircle = false;
    private View locView;
    private OnDismissTipsViewListener mOnDismissListener;


    public TipsView(Context context) {
        super(context);
        init();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnDismissListener(OnDismissTipsViewListener mOnDismissListener) {
        this.mOnDismissListener = mOnDismissListener;
    }

    private void init() {
        setFocusable(true);
        mDrawBitmapPaint = new Paint();
        iconPaint = new Paint();
        iconPaint.setFilterBitmap(true);
        iconPaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public boolean refresh(Activity activity, String type, View locView, OnDismissTipsViewListener listener) {
        // When initParams rejects the input, nothing is redrawn and the old listener stays.
        if (!initParams(activity, type, locView)) {
            return false;
        } else {
            mOnDismissListener = listener;
            invalidate();
            return true;
        }
    }

    public boolean show(Activity activity, String type, View locView, OnDismissTipsViewListener listener) {
        // An overlay that is already visible is only pointed at the new target, and its visibility
        // is left as it is.
        if (getVisibility() == VISIBLE) {
            return refresh(activity, type, locView, listener);
        } else if (initParams(activity, type, locView)) {
            mOnDismissListener = listener;
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    private boolean initParams(Activity activity, String type, View locView) {
        // A null activity, empty type or null target view ends setup with no change.
        if (activity == null || StringUtils.isEmpty(type) || locView == null) {
            return false;
        }
        this.locView = locView;
        locViewLoc = new int[2];
        if (locView != null) {
            locView.getLocationOnScreen(locViewLoc);
        }
        // A target with a negative screen coordinate is rejected, but locView and locViewLoc have
        // already been replaced by then.
        if (locViewLoc[0] < 0 || locViewLoc[1] < 0) {
            return false;
        }
        isCircle = TipsLocationUtils.isTipCircle(type);
        int tipDrawableRes = TipsLocationUtils.getTipDrawable(activity, type, locViewLoc);
        // A new bitmap is decoded on every call.
        iconBitmap = BitmapFactory.decodeResource(getResources(), tipDrawableRes);
        Rect locRect = new Rect(locViewLoc[0], locViewLoc[1], locViewLoc[0] + locView.getWidth(), locViewLoc[1]
                + locView.getHeight());
        tipIconLoc = TipsLocationUtils.getTipLoc(activity, type, locRect, tipDrawableRes);
        return true;
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any finger lift or cancel anywhere closes the overlay, so one tap dismisses it.
                setVisibility(GONE);
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
                break;
        }
        // Returning true takes every event, so views underneath get no touches while the overlay
        // is shown.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (iconBitmap != null && tipIconLoc != null && getMeasuredWidth() != 0 && getMeasuredHeight() != 0) {

            // The dimming goes on a separate bitmap so the CLEAR shape below erases only the
            // dimming, not what lies under the overlay.
            Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas tempCavas = new Canvas(bitmap);
            tempCavas.drawColor(0xbb000000);// 透明度加深（蒙版效果）
            mDrawBitmapPaint.setFilterBitmap(true);
            mDrawBitmapPaint.setAntiAlias(true);
            mDrawBitmapPaint.setAlpha(255);//完全镂空
            // CLEAR makes the pixels under the drawn shape fully transparent, which opens a hole
            // in the dimming.
            mDrawBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//混合模式
            RectF rect = new RectF(locViewLoc[0], locViewLoc[1], locViewLoc[0] + locView.getWidth(), locViewLoc[1]
                    + locView.getHeight());
            if (isCircle) {
                // The circle's diameter is the target's width and its height is ignored: a 100 by
                // 60 target gets a radius of 50.
                tempCavas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, mDrawBitmapPaint);
            } else {
                int round = 8;
                // The corner radius is 8 raw pixels, not dp.
                tempCavas.drawRoundRect(rect, round, round, mDrawBitmapPaint);
            }
            // The icon is drawn after the hole with iconPaint, which has no transfer mode, so it
            // sits on top of the dimming.
            tempCavas.drawBitmap(iconBitmap, tipIconLoc[0], tipIconLoc[1], iconPaint);
            canvas.drawBitmap(bitmap, 0, 0, iconPaint);
        }
    }

    public interface OnDismissTipsViewListener {
        void onDismiss();
    }
}
