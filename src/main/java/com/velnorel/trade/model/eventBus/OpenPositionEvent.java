/*
 * Carries an OpenPositionVo together with an int type, both set in the constructor and replaceable
 * through setters. Nothing here fixes the values of type, so sender and receiver must agree on
 * them.
 */
package com.velnorel.trade.model.eventBus;

import com.zx.datamodels.trade.common.vo.OpenPositionVo;

public class OpenPositionEvent {
    private int type;
    private OpenPositionVo openPositionVo;

    public OpenPositionEvent(int type, OpenPositionVo openPositionVo) {
        this.type = type;
        this.openPositionVo = openPositionVo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OpenPositionVo getOpenPositionVo() {
        return openPositionVo;
    }

    public void setOpenPositionVo(OpenPositionVo openPositionVo) {
        this.openPositionVo = openPositionVo;
    }
}
