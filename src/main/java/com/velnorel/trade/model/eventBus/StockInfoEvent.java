/*
 * Holds a QuoteStockInfo and an int type, both set in the constructor and replaceable through
 * setters. The int's values carry no meaning defined here, so subscribers must share the sender's
 * convention.
 */
package com.velnorel.trade.model.eventBus;

import com.zx.datamodels.quote.entity.QuoteStockInfo;

/**
 * quote 返回event
 */
public class StockInfoEvent {
    private int type;
    private QuoteStockInfo stockInfo;

    public StockInfoEvent(int type, QuoteStockInfo stockInfo) {
        this.type = type;
        this.stockInfo = stockInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuoteStockInfo getStockInfo() {
        return stockInfo;
    }

    public void setStockInfo(QuoteStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }
}
