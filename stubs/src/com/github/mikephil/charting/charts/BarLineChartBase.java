/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart over x indexes with an x axis and two y axes. It holds its data, axes, viewport (x zoom
 * and scroll) and highlight, maps between values and pixels over its content rect (every x index
 * owns an equal slot of the zoomed width) and turns touches into gestures: drag scrolls, pinch
 * zooms x, and while a highlight on a highlightable data set is shown, taps and drags (also the
 * moves that follow a long press) move it.
 * Only the x axis is drawn; the data is not.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected T mData;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis,
            mLeftAxisTransformer);

    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private String mNoDataText = "";
    private String mNoDataTextDescription;
    private boolean mPinchZoom;
    private boolean mDrawGridBackground = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mAutoScaleMinMaxEnabled;
    private Highlight[] mIndicesToHighlight;

    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private MotionEvent mCurrentEvent;

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mGestureDetector = new GestureDetector(context, new GestureHandler());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
    }

    public void setData(T data) {
        mData = data;
        mXAxis.setValues(data != null ? data.getXVals() : new ArrayList<String>());
        calcMinMax();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Drops the data and the highlight.
     */
    public void clearValues() {
        mIndicesToHighlight = null;
        setData(null);
    }

    /**
     * True without data or without a single entry.
     */
    public boolean isEmpty() {
        if (mData == null) {
            return true;
        }
        for (IDataSet<?> set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Works out both y axes' ranges (over the visible indexes when auto-scaling; an axis with no
     * data set takes the other's) and hands them to the transformers.
     */
    protected void calcMinMax() {
        prepareTransformers();
        if (mData == null) {
            return;
        }
        if (mAutoScaleMinMaxEnabled) {
            mData.calcMinMax(getLowestVisibleXIndex(), getHighestVisibleXIndex());
        } else {
            mData.calcMinMax(0, Integer.MAX_VALUE);
        }
        float leftMin = mData.getYMin(YAxis.AxisDependency.LEFT);
        float leftMax = mData.getYMax(YAxis.AxisDependency.LEFT);
        float rightMin = mData.getYMin(YAxis.AxisDependency.RIGHT);
        float rightMax = mData.getYMax(YAxis.AxisDependency.RIGHT);
        if (Float.isNaN(leftMin)) {
            leftMin = rightMin;
            leftMax = rightMax;
        } else if (Float.isNaN(rightMin)) {
            rightMin = leftMin;
            rightMax = leftMax;
        }
        mAxisLeft.calculate(leftMin, leftMax);
        mAxisRight.calculate(rightMin, rightMax);
        prepareTransformers();
    }

    private void prepareTransformers() {
        int count = mData != null ? mData.getXValCount() : 0;
        mLeftAxisTransformer.prepare(count, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mRightAxisTransformer.prepare(count, mAxisRight.getAxisMinimum(),
                mAxisRight.getAxisMaximum());
    }

    private Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            return;
        }
        calcMinMax();
        mXAxisRenderer.computeAxis(getLowestVisibleXIndex(), getHighestVisibleXIndex());
        mXAxisRenderer.renderGridLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    // ---- viewport

    /**
     * The first x index whose slot shows in the content rect (0 while the chart has no size).
     */
    public int getLowestVisibleXIndex() {
        int count = mData != null ? mData.getXValCount() : 0;
        float v = mLeftAxisTransformer.getXValueForPixel(mViewPortHandler.contentLeft());
        if (count == 0 || Float.isNaN(v)) {
            return 0;
        }
        return Math.min(count - 1, Math.max(0, (int) Math.floor(v + 0.5f)));
    }

    /**
     * The last x index whose slot shows in the content rect (the last index while the chart has
     * no size).
     */
    public int getHighestVisibleXIndex() {
        int count = mData != null ? mData.getXValCount() : 0;
        float v = mLeftAxisTransformer.getXValueForPixel(mViewPortHandler.contentRight());
        if (count == 0 || Float.isNaN(v)) {
            return Math.max(0, count - 1);
        }
        return Math.min(count - 1, Math.max(0, (int) Math.ceil(v + 0.5f) - 1));
    }

    /**
     * Multiplies the x zoom (never below 1) keeping the content at pixel x in place; the y zoom
     * stays 1.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mViewPortHandler.zoom(scaleX, x);
        invalidate();
    }

    /**
     * Scrolls so the slot of this x index starts at the left of the content rect, as far as the
     * data reaches.
     */
    public void moveViewToX(float xIndex) {
        float[] pts = new float[] { xIndex - 0.5f, 0f };
        mLeftAxisTransformer.pointValuesToPixel(pts);
        mViewPortHandler.setTransX(
                mViewPortHandler.getTransX() - (pts[0] - mViewPortHandler.contentLeft()));
        invalidate();
    }

    public boolean isFullyZoomedOut() {
        return mViewPortHandler.getScaleX() <= 1f;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    /**
     * Offsets of the content rect from the view's edges, in pixels.
     */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    // ---- values and highlights

    /**
     * The x index under pixel x and a data set with an entry there: the first that can be
     * highlighted, else the first at all. Null outside the data or where no set has an entry.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (isEmpty()) {
            return null;
        }
        float v = mLeftAxisTransformer.getXValueForPixel(x);
        if (Float.isNaN(v)) {
            return null;
        }
        int xIndex = (int) Math.floor(v + 0.5f);
        if (xIndex < 0 || xIndex >= mData.getXValCount()) {
            return null;
        }
        List<? extends IDataSet<?>> sets = mData.getDataSets();
        int fallback = -1;
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).getEntryForXIndex(xIndex) == null) {
                continue;
            }
            if (sets.get(i).isHighlightEnabled()) {
                return new Highlight(xIndex, i);
            }
            if (fallback < 0) {
                fallback = i;
            }
        }
        return fallback < 0 ? null : new Highlight(xIndex, fallback);
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        return mData.getEntryForHighlight(getHighlightByTouchPoint(x, y));
    }

    /**
     * The entries of all data sets at exactly this x index, in data set order.
     */
    public List<Entry> getEntriesAtIndex(int xIndex) {
        List<Entry> entries = new ArrayList<>();
        if (mData != null) {
            for (IDataSet<?> set : mData.getDataSets()) {
                Entry e = set.getEntryForXIndex(xIndex);
                if (e != null) {
                    entries.add(e);
                }
            }
        }
        return entries;
    }

    /**
     * The pixel of an entry: the middle of its x slot, its value on the given axis.
     */
    public PointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) {
            return null;
        }
        calcMinMax();
        float[] pts = new float[] { e.getXIndex(), e.getVal() };
        getTransformer(axis).pointValuesToPixel(pts);
        return new PointF(pts[0], pts[1]);
    }

    /**
     * Shows this highlight (null clears it); the selection listener is not called.
     */
    public void highlightValue(Highlight h) {
        mIndicesToHighlight = h == null ? null : new Highlight[] { h };
        invalidate();
    }

    /**
     * The highlights shown, or null.
     */
    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /**
     * Clears the highlight and the touch state.
     */
    public void resetTracking() {
        mIndicesToHighlight = null;
        mLastGesture = ChartTouchListener.ChartGesture.NONE;
        invalidate();
    }

    private boolean canHighlight(Highlight h) {
        if (h == null || mData == null || h.getDataSetIndex() >= mData.getDataSets().size()) {
            return false;
        }
        return mData.getDataSets().get(h.getDataSetIndex()).isHighlightEnabled();
    }

    private boolean isHighlightShown() {
        return mIndicesToHighlight != null && canHighlight(mIndicesToHighlight[0]);
    }

    /**
     * Highlights what is under the touch and tells the selection listener; with nothing
     * highlightable there, a tap clears the highlight while a drag leaves it.
     */
    private void selectByTouch(MotionEvent e, boolean tap) {
        Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
        if (canHighlight(h)) {
            if (mIndicesToHighlight != null && mIndicesToHighlight[0].getXIndex() == h.getXIndex()
                    && mIndicesToHighlight[0].getDataSetIndex() == h.getDataSetIndex()) {
                return;
            }
            highlightValue(h);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(mData.getEntryForHighlight(h),
                        h.getDataSetIndex(), h);
            }
        } else if (tap && mIndicesToHighlight != null) {
            highlightValue(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        }
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCurrentEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastGesture = ChartTouchListener.ChartGesture.NONE;
            if (mGestureListener != null) {
                mGestureListener.onChartGestureStart(event, mLastGesture);
            }
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // after a long press the gesture detector reports no scrolling, so moves are handled here
        if (action == MotionEvent.ACTION_MOVE
                && mLastGesture == ChartTouchListener.ChartGesture.LONG_PRESS && isHighlightShown()) {
            selectByTouch(event, false);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mGestureListener != null) {
                mGestureListener.onChartGestureEnd(event, mLastGesture);
            }
        }
        return true;
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartSingleTapped(e);
            }
            if (isHighlightShown()) {
                selectByTouch(e, true);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
            if (mGestureListener != null) {
                mGestureListener.onChartDoubleTapped(e);
            }
            if (mDoubleTapToZoomEnabled && mScaleXEnabled && !isEmpty()) {
                zoom(1.4f, 1f, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
            if (mGestureListener != null) {
                mGestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mScaleDetector.isInProgress()) {
                return true;
            }
            if (isHighlightShown()) {
                selectByTouch(e2, false);
            } else if (mDragEnabled) {
                mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                mViewPortHandler.setTransX(mViewPortHandler.getTransX() - distanceX);
                invalidate();
                if (mGestureListener != null) {
                    mGestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartTouchListener.ChartGesture.FLING;
            if (mGestureListener != null) {
                mGestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!mScaleXEnabled || isEmpty()) {
                return false;
            }
            float factor = detector.getScaleFactor();
            mLastGesture = ChartTouchListener.ChartGesture.X_ZOOM;
            zoom(factor, 1f, detector.getFocusX(), detector.getFocusY());
            if (mGestureListener != null) {
                mGestureListener.onChartScale(mCurrentEvent, factor, 1f);
            }
            return true;
        }
    }

    // ---- settings

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * When on, the y axes' ranges follow the visible x indexes.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }
}
