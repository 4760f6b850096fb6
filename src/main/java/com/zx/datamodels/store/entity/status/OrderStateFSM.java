/*
 * Defines the main order state machine as eight fixed OrderState objects, wired and then indexed
 * by code in the same way as CancelStateFSM but in a separate map, so codes 1000 and 2000 name
 * different states in the two machines. The forward path that transformOK accepts runs 1000 to
 * 2000 to 2001 to 3000 to 7000, and 1001 joins the path at 2000. The two failure states have no
 * target states, so no move out of them passes transformOK.
 */
package com.zx.datamodels.store.entity.status;

import com.zx.datamodels.store.entity.OrderAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderStateFSM {

    private static final Map<Integer, OrderState> codeStateMap = new HashMap<>();

    public static final OrderState NOT_PAIED_STATE = new OrderState(1000, "待付款");
    /**
     * Shares its display name with 1000, as 2000 does with 2001 and 6001 with 6003, so only the
     * code tells such states apart.
     */
    public static final OrderState WAITING_SELLER_CONFIRM_PAIED_STATE = new OrderState(1001, "待付款");
    public static final OrderState PAIED_STATE = new OrderState(2000, "待托管");
    public static final OrderState PAIED_BUYER_UPLOADED_STATE = new OrderState(2001, "待托管");
    public static final OrderState DELIVERED_STATE = new OrderState(3000, "待确认");
    public static final OrderState SUCCESS_STATE = new OrderState(7000, "交易成功");
    public static final OrderState FAIL_DUE_TO_BUYER_CANCEL_STATE = new OrderState(6001, "交易失败");
    public static final OrderState FAIL_DUE_TO_SYSTEM_CANCEL_STATE = new OrderState(6003, "交易失败");

    static {
        // Self-target: transformOK(1000, 1000) is true, and the waiting action leaves the order
        // where it is.
        NOT_PAIED_STATE.addAllowedTransform(OrderAction.WAITING_PAY, NOT_PAIED_STATE);
        // The only move out of 1000 to another state; transformOK(1000, 2000) returns true through
        // this entry.
        NOT_PAIED_STATE.addAllowedTransform(OrderAction.PAY_BY_YOUBIQUAN_GRANTEE_ACTION, PAIED_STATE);
        NOT_PAIED_STATE.setExpectTransform(OrderAction.PAY_BY_YOUBIQUAN_GRANTEE_ACTION, PAIED_STATE);

        WAITING_SELLER_CONFIRM_PAIED_STATE.addAllowedTransform(OrderAction.WAITING_RECEIPT, WAITING_SELLER_CONFIRM_PAIED_STATE);
        // transformOK(1001, 2000) returns true through this entry.
        WAITING_SELLER_CONFIRM_PAIED_STATE.addAllowedTransform(OrderAction.CONFIRM_RECEIPT, PAIED_STATE);
        WAITING_SELLER_CONFIRM_PAIED_STATE.setExpectTransform(OrderAction.CONFIRM_RECEIPT, PAIED_STATE);

        // 已付款,待托管
        PAIED_STATE.addAllowedTransform(OrderAction.BUYER_CANCEL_PAIED_ACTION, PAIED_STATE);
        // Buyer cancel above keeps the order at 2000 and this table has no move to 6001, so
        // transformOK(2000, 6001) is false.
        PAIED_STATE.addAllowedTransform(OrderAction.BUYER_UPLOAD_MATERIAL_ACTION,
                PAIED_BUYER_UPLOADED_STATE);
        PAIED_STATE.addAllowedTransform(OrderAction.SELLER_WAIT_BUYER_UPLOAD_ACTION, PAIED_STATE);
        PAIED_STATE.setExpectTransform(OrderAction.BUYER_UPLOAD_MATERIAL_ACTION,
                PAIED_BUYER_UPLOADED_STATE);

        // 已付款,待托管 ,买家上传材料后
        PAIED_BUYER_UPLOADED_STATE.addAllowedTransform(OrderAction.WAIT_DELIVERY,
                PAIED_BUYER_UPLOADED_STATE);
        PAIED_BUYER_UPLOADED_STATE.addAllowedTransform(OrderAction.BUYER_CANCEL_PAIED_ACTION,
                PAIED_BUYER_UPLOADED_STATE);
        PAIED_BUYER_UPLOADED_STATE.addAllowedTransform(
                OrderAction.SELLER_UPLOAD_BAOTUO_RESULT_ACTION, DELIVERED_STATE);
        PAIED_BUYER_UPLOADED_STATE.setExpectTransform(
                OrderAction.SELLER_UPLOAD_BAOTUO_RESULT_ACTION, DELIVERED_STATE);

        DELIVERED_STATE.addAllowedTransform(OrderAction.WAITING_CONFIRM, DELIVERED_STATE);
        DELIVERED_STATE.addAllowedTransform(OrderAction.BUYER_CANCEL_PAIED_ACTION,
                DELIVERED_STATE);
        // transformOK(3000, 7000) returns true through this entry.
        DELIVERED_STATE.addAllowedTransform(OrderAction.BUYER_CONFIRM_SUCCESS, SUCCESS_STATE);
        DELIVERED_STATE.setExpectTransform(OrderAction.BUYER_CONFIRM_SUCCESS, SUCCESS_STATE);

        SUCCESS_STATE.addAllowedTransform(OrderAction.ORDER_SUCCESS, SUCCESS_STATE);
        // The expected target is null, but the allowed self-target above still makes
        // transformOK(7000, 7000) true.
        SUCCESS_STATE.setExpectTransform(OrderAction.ORDER_SUCCESS, null);

        // With null targets in both failure states, transformOK returns false for any next code
        // once the order is at 6001 or 6003.
        FAIL_DUE_TO_BUYER_CANCEL_STATE.addAllowedTransform(OrderAction.ORDER_FAIL, null);
        FAIL_DUE_TO_BUYER_CANCEL_STATE.setExpectTransform(OrderAction.ORDER_FAIL, null);

        FAIL_DUE_TO_SYSTEM_CANCEL_STATE.addAllowedTransform(OrderAction.ALREADY_CANCELED, null);
        // ORDER_FAIL is expected here, but it is not among this state's allowed actions, so
        // getBuyerAction and getSellerAction never return it.
        FAIL_DUE_TO_SYSTEM_CANCEL_STATE.setExpectTransform(OrderAction.ORDER_FAIL, null);

        registerState(NOT_PAIED_STATE.getStateCode(), NOT_PAIED_STATE);
        registerState(PAIED_STATE.getStateCode(), PAIED_STATE);
        registerState(PAIED_BUYER_UPLOADED_STATE.getStateCode(), PAIED_BUYER_UPLOADED_STATE);
        registerState(DELIVERED_STATE.getStateCode(), DELIVERED_STATE);
        registerState(SUCCESS_STATE.getStateCode(), SUCCESS_STATE);
        registerState(FAIL_DUE_TO_BUYER_CANCEL_STATE.getStateCode(),
                FAIL_DUE_TO_BUYER_CANCEL_STATE);
        // Registration order does not matter, because lookups go by code.
        registerState(WAITING_SELLER_CONFIRM_PAIED_STATE.getStateCode(),WAITING_SELLER_CONFIRM_PAIED_STATE);
        registerState(FAIL_DUE_TO_SYSTEM_CANCEL_STATE.getStateCode(),FAIL_DUE_TO_SYSTEM_CANCEL_STATE);
    }

    private static final void registerState(Integer stateCode, OrderState state) {
        codeStateMap.put(stateCode, state);
    }

    public static OrderState getStateByCode(Integer stateCode) {
        return codeStateMap.get(stateCode);
    }


    /**
     * Performs the same check as CancelStateFSM.transformOK against this map: the result is true
     * only when the now state's allowed list holds a non-null target whose code is next. Unknown
     * codes give false.
     */
    public static boolean transformOK(Integer now, Integer next) {
        boolean allowed = false;
        OrderState nowState = getStateByCode(now);
        OrderState nextState = getStateByCode(next);

        if (nowState == null || nextState == null)
            return allowed;

        List<StateTransformation> transforms = nowState.getAllowedTransform();
        if (transforms == null || transforms.isEmpty())
            return allowed;

        for (StateTransformation transformation : transforms) {
            if (transformation.getTargetState() != null
                    && transformation.getTargetState().getStateCode() == next) {
                allowed = true;
                break;
            }
        }

        return allowed;
    }
}
