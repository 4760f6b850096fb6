/*
 * Pairs a TradeSnapVo with an int type, both set through the constructor and replaceable through
 * setters. The range of type is not defined here; sender and subscriber have to agree on it.
 */
package com.velnorel.trade.model.eventBus;

import com.zx.datamodels.trade.common.vo.TradeSnapVo;

/**
 * code info返回的events
 */
public class TradeCodeInfoEvent {
    private int type;

    private TradeSnapVo tradeSnapVo;

    public TradeCodeInfoEvent(int type, TradeSnapVo tradeSnapVo) {
        this.type = type;
        this.tradeSnapVo = tradeSnapVo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TradeSnapVo getTradeSnapVo() {
        return tradeSnapVo;
    }

    public void setTradeSnapVo(TradeSnapVo tradeSnapVo) {
        this.tradeSnapVo = tradeSnapVo;
    }
}
