/*
 * Carries a touch flag with an int type, both set at construction. The flag is read through
 * isTouching and written through setIsTouching, and no values for type are defined here.
 */
package com.velnorel.trade.model.eventBus;

public class TouchTradePageEvent {
    private int type;
    private boolean isTouching;

    public TouchTradePageEvent(int type, boolean isTouching) {
        this.type = type;
        this.isTouching = isTouching;
    }

    public boolean isTouching() {
        return isTouching;
    }

    public void setIsTouching(boolean isTouching) {
        this.isTouching = isTouching;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
