/*
 * Holds one order state: a numeric code, a display name, a list of allowed transitions and a
 * single expected transition, each pairing an OrderAction with an optional target state. The FSM
 * classes build these objects through addAllowedTransform and setExpectTransform and then read the
 * list to decide legal moves. getBuyerAction and getSellerAction turn the same list into the
 * actions a given role may take.
 */
package com.zx.datamodels.store.entity.status;

import com.zx.datamodels.store.entity.OrderAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单状态
 * */
public class OrderState {

    private int stateCode;
    private String stateName;
    private StateTransformation expectTransform;// 预期跳转
    /**
     * getAllowedTransform returns this field itself, so anything a caller adds through the getter
     * changes this state for every user of the shared static instances.
     */
    private List<StateTransformation> allowedTransform = new ArrayList<StateTransformation>();// 可跳转

    public OrderState(int stateCode, String stateName) {
        this.stateCode = stateCode;
        this.stateName = stateName;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public StateTransformation getExpectTransform() {
        return expectTransform;
    }

    public void setExpectTransform(StateTransformation expectTransform) {
        this.expectTransform = expectTransform;
    }

    public List<StateTransformation> getAllowedTransform() {
        return allowedTransform;
    }

    public void setAllowedTransform(List<StateTransformation> allowedTransform) {
        this.allowedTransform = allowedTransform;
    }

    /**
     * Each call replaces the previous expected transition instead of adding another one.
     */
    public void setExpectTransform(OrderAction orderAction, OrderState targetState) {
        this.expectTransform = new StateTransformation();
        this.expectTransform.setAction(orderAction);
        this.expectTransform.setTargetState(targetState);
    }

    public void addAllowedTransform(OrderAction orderAction, OrderState orderState) {
        // Rebuilds the list when setAllowedTransform has installed null, so adding still works
        // afterwards.
        if (null == this.allowedTransform)
            this.allowedTransform = new ArrayList<StateTransformation>();

        StateTransformation transform = new StateTransformation();
        transform.setAction(orderAction);
        transform.setTargetState(orderState);
        this.allowedTransform.add(transform);
    }

    /**
     * Keeps, in insertion order, the actions of allowed transitions whose operator is ANY_ONE or
     * BUYER. When inRefund is true, an action must also report isApplicable4Refund. An action
     * added twice appears twice.
     */
    public List<OrderAction> getBuyerAction(boolean inRefund) {
        List<OrderAction> orderActions = new ArrayList<OrderAction>();
        for (StateTransformation transformation : allowedTransform) {
            if (transformation.getAction().getOperator() == StoreUserRoleDef.ANY_ONE
                    || transformation.getAction().getOperator() == StoreUserRoleDef.BUYER) {
                if (!inRefund) {
                    orderActions.add(transformation.getAction());
                } else if (inRefund && transformation.getAction().isApplicable4Refund()) {
                    orderActions.add(transformation.getAction());
                }
            }
        }

        return orderActions;
    }

    /**
     * Applies the same filter as getBuyerAction for the SELLER role, so ANY_ONE actions appear in
     * both the buyer and the seller lists.
     */
    public List<OrderAction> getSellerAction(boolean inRefund) {
        List<OrderAction> orderActions = new ArrayList<OrderAction>();

        for (StateTransformation transformation : allowedTransform) {
            if (transformation.getAction().getOperator() == StoreUserRoleDef.ANY_ONE
                    || transformation.getAction().getOperator() == StoreUserRoleDef.SELLER) {
                if (!inRefund) {
                    orderActions.add(transformation.getAction());
                } else if (inRefund && transformation.getAction().isApplicable4Refund()) {
                    orderActions.add(transformation.getAction());
                }
            }
        }

        return orderActions;
    }

}
