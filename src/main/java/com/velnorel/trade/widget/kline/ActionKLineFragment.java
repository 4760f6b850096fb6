/*
 * Declares a component that accepts an OnChartActionListener for chart actions.
 */
package com.velnorel.trade.widget.kline;

public interface ActionKLineFragment {
    void setOnChartActionListener(OnChartActionListener onChartActionListener);
}
