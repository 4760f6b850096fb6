/*
 * Declares two no-argument chart callbacks for an implementer to receive.
 */
package com.velnorel.trade.widget.kline;

public interface OnChartControlListener {
    void dragToEdge();

    void scaleToMin();
}
