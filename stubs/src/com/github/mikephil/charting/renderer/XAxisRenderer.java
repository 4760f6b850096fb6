/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the x axis's grid lines and labels: one every mAxisLabelModulus indexes from mMinX to
 * mMaxX, labels below the content rect.
 */
public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    /**
     * First and last x index to draw, set by computeAxis; mMaxX is always a valid label index.
     */
    protected int mMinX;
    protected int mMaxX;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mGridPaint = new Paint();
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    /**
     * Takes the visible index range and works out the label step: labels-to-skip + 1 when set,
     * otherwise the fewest indexes that leave the widest label plus the label space room.
     * mMinX starts on a multiple of the step, so labels keep their indexes while scrolling.
     */
    public void computeAxis(int lowestVisible, int highestVisible) {
        List<String> values = mXAxis.getValues();
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        int modulus = 1;
        if (mXAxis.getLabelsToSkip() >= 0) {
            modulus = mXAxis.getLabelsToSkip() + 1;
        } else {
            float widest = 0;
            for (String value : values) {
                widest = Math.max(widest, Utils.calcTextWidth(mAxisLabelPaint, value));
            }
            float[] pts = new float[] { 0f, 0f, 1f, 0f };
            mTrans.pointValuesToPixel(pts);
            float step = pts[2] - pts[0];
            if (step > 0) {
                modulus = Math.max(1,
                        (int) Math.ceil((widest + mXAxis.getSpaceBetweenLabels()) / step));
            }
        }
        mXAxis.mAxisLabelModulus = modulus;
        mMinX = Math.max(0, lowestVisible - lowestVisible % modulus);
        mMaxX = Math.min(highestVisible, values.size() - 1);
    }

    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.getYOffset(), new PointF(0.5f, 0f));
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float[] position = new float[] { 0f, 0f };
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0])) {
                c.drawLine(position[0], mViewPortHandler.contentTop(), position[0],
                        mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    /**
     * Draws the labels with their top (anchor y 0) or bottom (1) at pos.
     */
    protected void drawLabels(Canvas c, float pos, PointF anchor) {
        float[] position = new float[] { 0f, 0f };
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {
            position[0] = i;
            mTrans.pointValuesToPixel(position);
            if (mViewPortHandler.isInBoundsX(position[0])) {
                drawLabel(c, mXAxis.getValues().get(i), i, position[0], pos, anchor,
                        mXAxis.getLabelRotationAngle());
            }
        }
    }

    /**
     * Draws one label at (x, y), the anchor giving which point of the text sits there (0.5, 0 is
     * the middle of its top edge).
     */
    protected void drawLabel(Canvas c, String label, int xIndex, float x, float y, PointF anchor,
            float angleDegrees) {
        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
        float height = Utils.calcTextHeight(mAxisLabelPaint, label);
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(label, x - width * anchor.x, y + height * (1f - anchor.y), mAxisLabelPaint);
        c.restore();
    }
}
