/*
 * Carries a list of BizOpenPositionVo with an int type. The constructor and setter store the list
 * reference as given, without copying, so changes the sender makes to that list afterwards are
 * visible to every receiver.
 */
package com.velnorel.trade.model.eventBus;

import com.velnorel.trade.model.BizOpenPositionVo;

import java.util.List;

public class TradeBizOpenPositionVoEvent {

    private int type;

    private List<BizOpenPositionVo> bizOpenPositionVos;

    public TradeBizOpenPositionVoEvent(int type, List<BizOpenPositionVo> bizOpenPositionVos) {
        this.type = type;
        this.bizOpenPositionVos = bizOpenPositionVos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<BizOpenPositionVo> getBizOpenPositionVos() {
        return bizOpenPositionVos;
    }

    public void setBizOpenPositionVos(List<BizOpenPositionVo> bizOpenPositionVos) {
        this.bizOpenPositionVos = bizOpenPositionVos;
    }
}
