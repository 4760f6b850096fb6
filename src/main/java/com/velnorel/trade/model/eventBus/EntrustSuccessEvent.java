package com.velnorel.trade.model.eventBus;

/**
 * 交易委托成功Event
 */
public class EntrustSuccessEvent {
}
