/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries in x-index order plus the settings every kind of data set has.
 */
public abstract class DataSet<E extends Entry> implements IDataSet<E> {

    protected final List<E> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private float mValueTextSize = 10f;
    private boolean mHighlightEnabled = true;
    private int mHighLightColor = Color.GRAY;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private float mYMin = Float.NaN;
    private float mYMax = Float.NaN;

    public DataSet(List<E> values, String label) {
        mValues = values != null ? values : new ArrayList<E>();
        mLabel = label;
        calcMinMax(0, Integer.MAX_VALUE);
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    /**
     * This returns only an entry whose x index matches exactly, or null otherwise, whereas
     * MPAndroidChart falls back to the entry at the closest x index.
     */
    @Override
    public E getEntryForXIndex(int xIndex) {
        for (E e : mValues) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void calcMinMax(int fromXIndex, int toXIndex) {
        mYMin = Float.NaN;
        mYMax = Float.NaN;
        for (E e : mValues) {
            if (e.getXIndex() < fromXIndex || e.getXIndex() > toXIndex) {
                continue;
            }
            if (Float.isNaN(mYMin) || low(e) < mYMin) {
                mYMin = low(e);
            }
            if (Float.isNaN(mYMax) || high(e) > mYMax) {
                mYMax = high(e);
            }
        }
    }

    /**
     * The lowest y an entry reaches; its value unless a kind of entry spans a range.
     */
    protected float low(E e) {
        return e.getVal();
    }

    protected float high(E e) {
        return e.getVal();
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    public void setColor(int color) {
        mColors = new ArrayList<>();
        mColors.add(color);
    }

    public void setColors(int[] colors) {
        mColors = new ArrayList<>();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /**
     * The size is stored as passed, whereas MPAndroidChart converts it from dp to pixels.
     */
    @Override
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }
}
