/*
 * Defines the refund state machine as five fixed OrderState objects, each given the actions
 * offered in it and one expected action, and indexes them by state code in a static map that
 * getStateByCode and transformOK read. The static block wires the transitions first and registers
 * the states afterwards. It runs after the field initializers above it, so the map and every state
 * already exist when it starts. transformOK consults only allowed transitions with a non-null
 * target, so expected transitions never count as legal moves.
 */
package com.zx.datamodels.store.entity.status;

import com.zx.datamodels.store.entity.OrderAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 退款状态机 */
public class CancelStateFSM {

	/**
	 * Filled once at class load and never cleared; keys are state codes, e.g. 2000 maps to
	 * SELLER_REJECT_STATE.
	 */
	private static final Map<Integer, OrderState> codeStateMap = new HashMap<>();

	public static final OrderState BUYER_APPLIED_STATE = new OrderState(1000,
			"退款中");
	public static final OrderState CANCEL_SUCCESS_STATE = new OrderState(4000,
			"退款成功");
	public static final OrderState SELLER_REJECT_STATE = new OrderState(2000,
			"卖方驳回");
	public static final OrderState REFUND_FAILED_STATE = new OrderState(5000,
			"退款失败");
	public static final OrderState CANCELED_BY_SYSTEM_STATE = new OrderState(
			3000, "系统撤销");

	static {
		BUYER_APPLIED_STATE.addAllowedTransform(OrderAction.HANLE_APPLY_OF_REFUND,
				null);
		BUYER_APPLIED_STATE.addAllowedTransform(
				OrderAction.BUYER_CANCEL_REFUND, null);
		BUYER_APPLIED_STATE.setExpectTransform(
				OrderAction.SELLER_CONFIRM_CANCEL, CANCEL_SUCCESS_STATE);

		CANCEL_SUCCESS_STATE.addAllowedTransform(OrderAction.REFUND_SUCCESS,
				null);
		CANCEL_SUCCESS_STATE.setExpectTransform(OrderAction.ORDER_FAIL, null);

		SELLER_REJECT_STATE.addAllowedTransform(
				OrderAction.REJECTED_APPLY_OF_CASH, null);
		SELLER_REJECT_STATE.addAllowedTransform(
				OrderAction.BUYER_CANCEL_PAIED_ACTION_AFTER_REJECT,
				BUYER_APPLIED_STATE);
		// The target is the state itself, so transformOK(2000, 2000) is true; together with the
		// entry above, 2000 to 1000 is the only other move this state accepts.
		SELLER_REJECT_STATE.addAllowedTransform(
				OrderAction.CHECK_REFUND_REJECT_REASON, SELLER_REJECT_STATE);
		SELLER_REJECT_STATE.setExpectTransform(OrderAction.ORDER_FAIL, null);
        // 退款失败状态跳转至订单详情
		REFUND_FAILED_STATE.addAllowedTransform(
				OrderAction.GOTO_ORDER_DETAIL, null);

		CANCELED_BY_SYSTEM_STATE.addAllowedTransform(
				OrderAction.ALREADY_CANCELED, null);
		CANCELED_BY_SYSTEM_STATE
				.setExpectTransform(OrderAction.ORDER_FAIL, null);

		// Each key is read from the state's own code, so a changed constructor argument moves the
		// map entry with it.
		registerState(BUYER_APPLIED_STATE.getStateCode(), BUYER_APPLIED_STATE);
		registerState(CANCEL_SUCCESS_STATE.getStateCode(),
				CANCEL_SUCCESS_STATE);
		registerState(SELLER_REJECT_STATE.getStateCode(), SELLER_REJECT_STATE);
		registerState(REFUND_FAILED_STATE.getStateCode(), REFUND_FAILED_STATE);
		registerState(CANCELED_BY_SYSTEM_STATE.getStateCode(),
				CANCELED_BY_SYSTEM_STATE);
	}

	private static final void registerState(Integer stateCode, OrderState state) {
		codeStateMap.put(stateCode, state);
	}

	public static OrderState getStateByCode(Integer stateCode) {
		return codeStateMap.get(stateCode);
	}

	/**
	 * Returns true only when a registered now state lists an allowed transition whose target code
	 * equals next. Unknown codes, including null, give false. Example: transformOK(1000, 4000) is
	 * false, because 4000 is only the expected target of 1000 and every allowed target of 1000 is
	 * null.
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
