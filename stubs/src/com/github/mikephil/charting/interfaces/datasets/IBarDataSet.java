/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar data set as BarData holds it.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
