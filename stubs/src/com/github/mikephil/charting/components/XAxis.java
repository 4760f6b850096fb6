/* Stand-in for MPAndroidChart 2.x (x-index API): only what the app calls. */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * The x axis: the chart data's x labels (one per x index) and how many of them are drawn.
 */
public class XAxis extends AxisBase {

    /**
     * Only the position the app uses.
     */
    public enum XAxisPosition {
        BOTH_SIDED
    }

    /**
     * Every mAxisLabelModulus-th index gets a label and a grid line; the x-axis renderer sets it
     * before each draw.
     */
    public int mAxisLabelModulus = 1;

    private List<String> mValues = new ArrayList<>();
    private XAxisPosition mPosition = XAxisPosition.BOTH_SIDED;
    private int mSpaceBetweenLabels = 4;
    private int mLabelsToSkip = -1;
    private boolean mAvoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    /**
     * Least free space between two drawn labels, in pixels, used while no labels-to-skip is set.
     */
    public void setSpaceBetweenLabels(int space) {
        mSpaceBetweenLabels = space;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    /**
     * Fixes the step: count labels are skipped after each drawn one.
     */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(0, count);
    }

    /**
     * -1 while the step is computed from the label widths.
     */
    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    /**
     * Labels are drawn upright.
     */
    public float getLabelRotationAngle() {
        return 0f;
    }

    /**
     * The x labels of the chart's data (the list the data was built with).
     */
    public List<String> getValues() {
        return mValues;
    }

    public void setValues(List<String> values) {
        mValues = values;
    }
}
