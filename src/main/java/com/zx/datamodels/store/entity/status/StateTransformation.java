/*
 * Pairs an OrderAction with the state it leads to; transformOK in both machines skips entries
 * whose target is null, so those entries only offer an action.
 */
package com.zx.datamodels.store.entity.status;

import com.zx.datamodels.store.entity.OrderAction;

/**
 * 两个状态跳转
 * */
public class StateTransformation {

    private OrderAction action;
    private OrderState targetState;

    public OrderAction getAction() {
        return action;
    }

    public void setAction(OrderAction action) {
        this.action = action;
    }

    public OrderState getTargetState() {
        return targetState;
    }

    public void setTargetState(OrderState targetState) {
        this.targetState = targetState;
    }

}
