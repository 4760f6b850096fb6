/*
 * Callbacks for chart interaction: a selected entry with its highlight, the cursor hiding, and a
 * single tap.
 */
package com.velnorel.trade.widget.kline;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartActionListener {
    void onSelectedValue(Entry e, int dataSetIndex, Highlight h);

    void cursorGone();

    void singleTap();
}
