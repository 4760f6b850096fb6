/*
 * Pairs a QuoteAll payload with an int type given at construction. Setters let either one be
 * replaced afterwards, and the meaning of type's values is left to sender and receiver.
 */
package com.velnorel.trade.model.eventBus;

import com.zx.datamodels.quote.entity.QuoteAll;

/**
 * quote 返回event
 */
public class QuoteAllEvent {
    private int type;
    private QuoteAll quoteAll;

    public QuoteAllEvent(int type, QuoteAll quoteAll) {
        this.type = type;
        this.quoteAll = quoteAll;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QuoteAll getQuoteAll() {
        return quoteAll;
    }

    public void setQuoteAll(QuoteAll quoteAll) {
        this.quoteAll = quoteAll;
    }
}
