/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * One slice per entry.
 */
public class PieDataSet extends DataSet<Entry> {

    private float mSliceSpace;

    public PieDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }
}
