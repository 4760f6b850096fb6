/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of several kinds over the same x labels: at most one line, one bar and one candle part.
 * Its data sets are those of its parts, in the order the parts were first set.
 */
public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private final List<ChartData<?>> mParts = new ArrayList<>();

    public CombinedData(List<String> xVals) {
        super(xVals, null);
    }

    /**
     * Sets the part of this kind, replacing the previous one.
     */
    public void setData(ChartData<?> data) {
        for (int i = 0; i < mParts.size(); i++) {
            if (mParts.get(i).getClass() == data.getClass()) {
                mParts.set(i, data);
                return;
            }
        }
        mParts.add(data);
    }

    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        for (ChartData<?> part : mParts) {
            sets.addAll(part.getDataSets());
        }
        return sets;
    }

    public LineData getLineData() {
        return (LineData) part(LineData.class);
    }

    public CandleData getCandleData() {
        return (CandleData) part(CandleData.class);
    }

    private ChartData<?> part(Class<?> kind) {
        for (ChartData<?> part : mParts) {
            if (part.getClass() == kind) {
                return part;
            }
        }
        return null;
    }
}
