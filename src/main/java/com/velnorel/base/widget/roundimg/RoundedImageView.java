/*
 * Shaping uses an offscreen layer. The content is drawn into it, a DST_OUT paint erases everything
 * outside the shape path, and the layer is restored over the canvas. The border is then stroked on
 * top, unmasked. mutateBackground decides whether draw() shapes the whole view, background
 * included, or onDraw() shapes only the image. The other method passes straight through, so the
 * mask is applied only once per frame.
 */
package com.velnorel.base.widget.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as an oval or with rounded corners, with an optional border along the edge. The
 * background is rounded too only after mutateBackground(true).
 */
public class RoundedImageView extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shapePath = new Path();
    private final RectF shapeRect = new RectF();

    private boolean isOval;
    /**
     * Ignored while isOval is set.
     */
    private float cornerRadius;
    /**
     * At 0 or below, drawBorder draws nothing.
     */
    private float borderWidth;
    private boolean mutateBackground;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Removes what the path drawn with this paint covers.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOval(boolean oval) {
        isOval = oval;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Whether the background is cut to the same shape as the image.
     */
    public void mutateBackground(boolean mutate) {
        mutateBackground = mutate;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mutateBackground) {
            super.draw(canvas);
            return;
        }
        // Without a separate layer, DST_OUT would also erase whatever lies beneath the view on the
        // canvas.
        int layer = saveShapeLayer(canvas);
        super.draw(canvas);
        clipToShape(canvas, layer);
        // The border is drawn after the layer is restored, so the mask does not cut it.
        drawBorder(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mutateBackground) {
            // draw() already shapes the whole view, image included.
            super.onDraw(canvas);
            return;
        }
        int layer = saveShapeLayer(canvas);
        super.onDraw(canvas);
        clipToShape(canvas, layer);
        drawBorder(canvas);
    }

    private int saveShapeLayer(Canvas canvas) {
        return canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
    }

    private void clipToShape(Canvas canvas, int layer) {
        updateShape(0);
        // The inverse fill covers everything outside the oval or rounded rect, and that area is
        // what DST_OUT removes.
        shapePath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(shapePath, maskPaint);
        // Path.reset() keeps the fill type, so without this line the border stroke would also use
        // the inverse fill.
        shapePath.setFillType(Path.FillType.WINDING);
        canvas.restoreToCount(layer);
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth > 0) {
            // Inset by half the stroke so the whole border lies inside the view.
            updateShape(borderWidth / 2);
            canvas.drawPath(shapePath, borderPaint);
        }
    }

    private void updateShape(float inset) {
        // The shape follows the view bounds, not the padding.
        shapeRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        shapePath.reset();
        if (isOval) {
            shapePath.addOval(shapeRect, Path.Direction.CW);
        } else {
            // The radius shrinks with the inset so the border curve stays parallel to the cut
            // edge. A radius of 20 with a 4px border (inset 2) becomes 18, and it never goes below
            // 0.
            float radius = Math.max(0, cornerRadius - inset);
            shapePath.addRoundRect(shapeRect, radius, radius, Path.Direction.CW);
        }
    }
}
