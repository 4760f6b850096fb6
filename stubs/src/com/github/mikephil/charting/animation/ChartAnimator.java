/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.animation;

/**
 * A chart's animator, handed to its renderers. Charts are not animated here: they always show
 * fully.
 */
public class ChartAnimator {
}
