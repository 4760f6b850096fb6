/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.formatter;

/**
 * Turns a data value into the text shown for it.
 */
public interface ValueFormatter {

    String getFormattedValue(float value);
}
