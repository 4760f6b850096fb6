/*
 * Setters store a value and call invalidate(); all drawing happens in onDraw. onDraw fits the
 * largest square inside the padding, centers it, and draws the track ring. It then draws the
 * progress arc over the track, and the percentage text last, if enabled. Every constructor calls
 * init(), so the paints are configured once per instance.
 */
package com.velnorel.base.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a faint ring, an arc over it from the top going clockwise for the
 * progress, and optionally the percentage in the middle. Drawn in white for dark backgrounds.
 */
public class CircleProgressBar extends View {

    private static final int TRACK_COLOR = 0x40ffffff;
    private static final int PROGRESS_COLOR = 0xffffffff;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int max = 100;
    private int progress;
    private boolean showProgressText;

    public CircleProgressBar(Context context) {
        super(context);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Stroke widths are in dp: at density 2.0 the 3dp stroke is 6px.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
        textPaint.setColor(PROGRESS_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity also follows the user's font size setting, unlike density.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Drawn kept between 0 and max.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so shrinking the oval by half its width keeps the
        // whole ring inside the square.
        float inset = trackPaint.getStrokeWidth() / 2;
        // For a 200x100 view with no padding, size is 100, left is 50 and top is 0, so the ring is
        // centered horizontally.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawOval(arcRect, trackPaint);
        // Progress is clamped to 0..max: progress 150 with max 100 gives 1.0. If max is 0 or
        // negative, the fraction is 0, which also avoids dividing by zero.
        float fraction = max > 0 ? (float) Math.max(0, Math.min(progress, max)) / max : 0;
        // The arc starts at -90 degrees (twelve o'clock), and a positive sweep runs clockwise.
        canvas.drawArc(arcRect, -90, 360 * fraction, false, progressPaint);
        if (showProgressText) {
            // Ascent is negative and descent positive, so subtracting half their sum puts the
            // text's visual middle on the ring's center.
            float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            // The cast truncates, so 0.999 shows as 99% and only a full ring shows 100%.
            canvas.drawText((int) (fraction * 100) + "%", arcRect.centerX(), baseline, textPaint);
        }
    }
}
