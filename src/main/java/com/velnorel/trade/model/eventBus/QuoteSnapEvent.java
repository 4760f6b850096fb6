/*
 * Wraps a QuoteSnap and an int type for posting as an event. Both are set in the constructor and
 * can be changed later, and this class gives no fixed range for type.
 */
package com.velnorel.trade.model.eventBus;

import com.zx.datamodels.quote.entity.QuoteSnap;

/**
 * quote 返回event
 */
public class QuoteSnapEvent {
    private int type;
    private QuoteSnap quoteSnap;

    public QuoteSnapEvent(int type, QuoteSnap quoteSnap) {
        this.type = type;
        this.quoteSnap = quoteSnap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuoteSnap getQuoteSnap() {
        return quoteSnap;
    }

    public void setQuoteSnap(QuoteSnap quoteSnap) {
        this.quoteSnap = quoteSnap;
    }
}
