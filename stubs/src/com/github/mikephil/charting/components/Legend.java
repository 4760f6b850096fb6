/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.components;

/**
 * A chart's legend; the app only switches it off, and nothing draws it.
 */
public class Legend extends ComponentBase {
}
