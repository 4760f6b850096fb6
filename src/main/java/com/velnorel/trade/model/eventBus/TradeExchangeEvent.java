package com.velnorel.trade.model.eventBus;

import com.zx.datamodels.market.bean.entity.Exchange;

/**
 * 交易所切换event: posted sticky when the user logs in to, or switches to, an exchange; carries
 * that exchange.
 */
public class TradeExchangeEvent {

    private Exchange exchange;

    public TradeExchangeEvent(Exchange exchange) {
        this.exchange = exchange;
    }

    public Exchange getExchange() {
        return exchange;
    }
}
