/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * What a chart needs from any data set: its entries by x index, its y range and whether it can be
 * highlighted.
 */
public interface IDataSet<E extends Entry> {

    int getEntryCount();

    /**
     * The entry at exactly this x index, or null.
     */
    E getEntryForXIndex(int xIndex);

    /**
     * Computes the y range over the entries whose x index is in [fromXIndex, toXIndex].
     */
    void calcMinMax(int fromXIndex, int toXIndex);

    /**
     * Lowest y of the last calcMinMax, NaN when no entry was in range.
     */
    float getYMin();

    float getYMax();

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);
}
