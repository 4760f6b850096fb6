/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chart's data: the x labels (one per x index; the list the app passed, not a copy) and the data
 * sets, with their y range per axis (computed when the chart takes the data).
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    private final List<String> mXVals;
    private final List<T> mDataSets;
    private float[] mLeftRange = { Float.NaN, Float.NaN };
    private float[] mRightRange = { Float.NaN, Float.NaN };
    private int mValueTextColor;
    private ValueFormatter mValueFormatter;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    protected static <S> List<S> listOf(S dataSet) {
        List<S> list = new ArrayList<>();
        list.add(dataSet);
        return list;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return Collections.unmodifiableList(mDataSets);
    }

    /**
     * The entry a highlight points at, or null.
     */
    public Entry getEntryForHighlight(Highlight h) {
        List<T> sets = getDataSets();
        if (h == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= sets.size()) {
            return null;
        }
        return sets.get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
    }

    /**
     * Computes every set's y range over [fromXIndex, toXIndex], and from them each axis's range.
     */
    public void calcMinMax(int fromXIndex, int toXIndex) {
        mLeftRange = new float[] { Float.NaN, Float.NaN };
        mRightRange = new float[] { Float.NaN, Float.NaN };
        for (T set : getDataSets()) {
            set.calcMinMax(fromXIndex, toXIndex);
            if (Float.isNaN(set.getYMin())) {
                continue;
            }
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mLeftRange
                    : mRightRange;
            if (Float.isNaN(range[0]) || set.getYMin() < range[0]) {
                range[0] = set.getYMin();
            }
            if (Float.isNaN(range[1]) || set.getYMax() > range[1]) {
                range[1] = set.getYMax();
            }
        }
    }

    /**
     * Lowest y of the sets on that axis, NaN when it has none.
     */
    public float getYMin(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftRange[0] : mRightRange[0];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftRange[1] : mRightRange[1];
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : getDataSets()) {
            set.setHighlightEnabled(enabled);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : getDataSets()) {
            set.setDrawValues(enabled);
        }
    }

    public void setValueTextSize(float size) {
        for (T set : getDataSets()) {
            set.setValueTextSize(size);
        }
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }
}
