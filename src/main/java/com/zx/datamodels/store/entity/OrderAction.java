/*
 * Describes one button or status label shown for an order, as a serializable value: an action url
 * naming what the button triggers, display text, a clickable flag, an ActionStyle code and an
 * operator code. The public constants are shared, prebuilt instances. Every field has a setter, so
 * changing a constant through a setter changes it for every holder of that constant. Equality and
 * hashing use only the action url and name. Constants that differ only in style, operator or
 * refund flag therefore count as equal, which matters whenever actions are kept in sets or
 * compared with each other.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 订单操作
 */
public class OrderAction implements Serializable{


	/**
	 * Keep this value fixed so that serialized actions stay readable after the class changes;
	 * change it only when old serialized forms should be rejected.
	 */
	private static final long serialVersionUID = -4484491745470946151L;
	/**
	 * 下单
	 */
	public static final OrderAction PUT_ORDER_ACTION = new OrderAction("put","下单",true,0,0);
	/**
	 * 立即付款
	 */
	public static final OrderAction PAY_BY_YOUBIQUAN_GRANTEE_ACTION = new OrderAction("pay","付款",true,ActionStyle.ORGANER_BORDER_BTN,1);
	/**
	 * 系统操作，取消订单
	 */
	public static final OrderAction CANCEL_BY_SYTEM_ACTION = new OrderAction("cancel_by_system", "", false, ActionStyle.DEFAULT_LABEL,3);
	//----------------------买家买现货和托管订单专用的标签（start）----------------------------
	/**
	 * 等待付款
	 */
	public static final OrderAction WAITING_PAY = new OrderAction("", "等待付款", false, ActionStyle.DEFAULT_LABEL,2);
	/**
	 * 等待收款
	 */
	public static final OrderAction WAITING_RECEIPT = new OrderAction("", "等待对方收款", false, ActionStyle.DEFAULT_LABEL,1);
	/**
	 * 确认收款
	 */
	public static final OrderAction CONFIRM_RECEIPT = new OrderAction("confirm_receipt", "确认收款", true, ActionStyle.ORGANER_BORDER_BTN,2);
	/**
	 * 等待对方确认
	 */
	public static final OrderAction WAITING_CONFIRM = new OrderAction("", "等待对方确认", false, ActionStyle.DEFAULT_LABEL,2);
	/**
	 * 完成托管
	 */
	public static final OrderAction DELIVERY_ACTION = new OrderAction("delivery","完成托管",true,ActionStyle.ORGANER_BORDER_BTN,2);
	/**
	 * Shares its url with GOTO_ORDER_DETAIL but has a different name, so the two are not equal. It
	 * does equal GOTO_ORDER_DETAIL_4_DELIVERY_ACTION, whose url, name, style and operator are all
	 * the same.
	 */
	public static final OrderAction FINISH_TUOGUAN_GO_DETAIL = new OrderAction("goto_order_detail","完成托管", true, ActionStyle.ORGANER_BORDER_BTN,2);
	/**
	 * Has the same label and style as DELIVERY_ACTION but its own url, so equals treats the two as
	 * distinct.
	 */
	public static final OrderAction SELLER_UPLOAD_BAOTUO_RESULT_ACTION = new OrderAction("fill_info_tuoguan_info", "完成托管", true, ActionStyle.ORGANER_BORDER_BTN, 2);
	/**
	 * 查看
	 */
	public static final OrderAction GOTO_ORDER_DETAIL = new OrderAction("goto_order_detail", "查看", true, ActionStyle.BLACK_BORDER_BTN,0);
	
	/**
	 * Equal to FINISH_TUOGUAN_GO_DETAIL under equals and hashCode, so a set that holds one treats
	 * the other as already present.
	 */
	public static final OrderAction GOTO_ORDER_DETAIL_4_DELIVERY_ACTION = new OrderAction("goto_order_detail", "完成托管", true, ActionStyle.ORGANER_BORDER_BTN,2);
	//查看订单，没有权属
	public static final OrderAction GOTO_ORDER_DETAIL_4_CHECK = new OrderAction("goto_order_detail", "查看", true, ActionStyle.ORGANER_BORDER_BTN,0);
	/**
	 * 等待托管
	 */
	public static final OrderAction WAIT_DELIVERY = new OrderAction("", "等待托管", false, ActionStyle.DEFAULT_LABEL,1);
	/**
	 * 退款中
	 */
	public static final OrderAction REFUNDING = new OrderAction("", "退款中", false, ActionStyle.DEFAULT_LABEL,0);
	// 申请退款
	public static final OrderAction BUYER_CANCEL_PAIED_ACTION = new OrderAction("buyer_cancel", "退款", true, ActionStyle.BLACK_BORDER_BTN, 1,false);
	/**
	 * Has the same url and name as BUYER_CANCEL_PAIED_ACTION, so equals reports them equal. This
	 * one still keeps the default applicable4Refund of true through the five-argument constructor,
	 * while the other passes false.
	 */
	public static final OrderAction BUYER_CANCEL_PAIED_ACTION_AFTER_REJECT = new OrderAction("buyer_cancel", "退款", true, ActionStyle.BLACK_BORDER_BTN, 1);
	//撤销申请
	public static final OrderAction BUYER_CANCEL_REFUND = new OrderAction("buyer_cancel_refund", "取消退款", true, ActionStyle.BLACK_BORDER_BTN, 1);
	//去买家查看退款申请详情
	public static final OrderAction GO_TO_BUYER_REFUND_CANCEL = new OrderAction("goto_buyer_refund_cancel", "", true, ActionStyle.DEFAULT_LABEL, 1);
	//退款给买家
	public static final OrderAction SELLER_CANCEL_ACTION = new OrderAction("seller_cancel", "退款给买家", true, ActionStyle.BLACK_BORDER_BTN, 2);
	//申请撤单
	public static final OrderAction BUYER_REVOKE_APPLICATION_ACTION = new OrderAction("buyer_revoke_apply", "申请撤单", true, ActionStyle.BLACK_BORDER_BTN, 1);
	
	//买家退款申请，在订单详情页出现的按钮
	public static final OrderAction BUYER_CONFIRM_CANCEL = new OrderAction("buyer_confirm_cancel", "同意", true, ActionStyle.ORGANER_BORDER_BTN, 1);
	/**
	 * The seller form of BUYER_CONFIRM_CANCEL: it has a distinct url and operator 2 instead of 1.
	 */
	public static final OrderAction SELLER_CONFIRM_CANCEL = new OrderAction("seller_confirm_cancel", "同意", true, ActionStyle.ORGANER_BORDER_BTN, 2);
	/**
	 * The seller and buyer rejection buttons share a label but differ in url and operator, so they
	 * never compare equal.
	 */
	public static final OrderAction SELLER_REJECT_APPLY = new OrderAction("seller_reject_apply", "驳回", true, ActionStyle.ORGANER_BORDER_BTN, 2);
	public static final OrderAction BUYER_REJECT_APPLY = new OrderAction("buyer_reject_apply", "驳回", true, ActionStyle.ORGANER_BORDER_BTN, 1);
	/**
	 * Clickable but styled DEFAULT_LABEL. The constructor sets clickable and style independently
	 * and checks nothing between them.
	 */
	public static final OrderAction REJECTED_APPLY_OF_CASH = new OrderAction("rejected_apply_of_cash", "已驳回退款", true, ActionStyle.DEFAULT_LABEL, 2);
	public static final OrderAction REJECTED_APPLY_OF_ORDER = new OrderAction("rejected_apply_of_order", "已驳回撤单", true, ActionStyle.DEFAULT_LABEL, 2);
	
	public static final OrderAction CHECK_REFUND_REJECT_REASON = new OrderAction("check_refund_reject_reason", "查看驳回原因", true, ActionStyle.ORGANER_BORDER_BTN, 1);
	/**
	 * 去评价
	 */
	public static final OrderAction COMMENT_ACTION = new OrderAction("comment", "评价", true, ActionStyle.ORGANER_BORDER_BTN,0);
	
	
	/**
	 * 联系客服
	 */
	public static final OrderAction AIRLINES = new OrderAction("airlines", "交易客服", true, ActionStyle.ORGANER_BORDER_BTN,0);
	public static final OrderAction BUYER_CONFIRM_SUCCESS = new OrderAction("buyer_confirm_success", "确认托管", true, ActionStyle.ORGANER_BORDER_BTN,1);
	/**
	 * The two "查看" info buttons differ in url and operator: this one carries operator 2 and
	 * CHECK_TUOGUAN_INFO carries operator 1.
	 */
	public static final OrderAction CHECK_TUOGUANFANG_INFO = new OrderAction("check_tuoguanfang_info", "查看", true, ActionStyle.ORANGE_BG_BTN,2);
	public static final OrderAction FILL_IN_TUOGUANFANG_INFO = new OrderAction("fill_in_tuoguanfang_info", "填写", true, ActionStyle.ORANGE_BG_BTN,1);
	/**
	 * Reuses the url of FILL_IN_TUOGUANFANG_INFO under a different name, so the two trigger the
	 * same action yet are not equal.
	 */
	public static final OrderAction MODIFY_IN_TUOGUANFANG_INFO = new OrderAction("fill_in_tuoguanfang_info", "修改", true, ActionStyle.ORANGE_BG_BTN,1);
	public static final OrderAction CHECK_TUOGUAN_INFO = new OrderAction("check_tuoguan_info", "查看", true, ActionStyle.ORANGE_BG_BTN,1);
	public static final OrderAction FILL_IN_TUOGUAN_INFO = new OrderAction("fill_in_tuoguan_info", "填写", true, ActionStyle.ORANGE_BG_BTN,2);
	/**
	 * Like MODIFY_IN_TUOGUANFANG_INFO, it shares the url of FILL_IN_TUOGUAN_INFO but not its name.
	 */
	public static final OrderAction MODIFY_IN_TUOGUAN_INFO = new OrderAction("fill_in_tuoguan_info", "修改", true, ActionStyle.ORANGE_BG_BTN,2);
	//查看卖家的退款流程
	public static final OrderAction GO_TO_REFUND_DETAIL = new OrderAction("go_to_refund_detail", "", true, ActionStyle.ORGANER_BORDER_BTN,0);
	//查看买家的退款申请理由
	public static final OrderAction CHECK_BUYER_CANCEL_REASON = new OrderAction("check_buyer_cancel_reason", "查看", true, ActionStyle.ORGANER_BORDER_BTN,2);
	
	/**
	 * A non-clickable label with operator 0, unlike the other waiting labels, which carry operator
	 * 1 or 2.
	 */
	public static final OrderAction WAITING_OPPOSITE_TO_FILL = new OrderAction("", "等待对方填写", false, ActionStyle.DEFAULT_LABEL,0);
	
	/**
	 * Unlike most non-clickable labels it carries a non-empty url, so it differs from any label
	 * that has the same text and an empty url.
	 */
	public static final OrderAction ALREADY_CANCELED = new OrderAction("system_canceled", "支付超时，已被撤销", false, ActionStyle.DEFAULT_LABEL,0);
	public static final OrderAction HANLE_APPLY_OF_REFUND = new OrderAction("handle_apply_of_refund", "处理申请", true, ActionStyle.ORGANER_BORDER_BTN,2);
	/**
	 * Triggers the same url as FILL_IN_TUOGUANFANG_INFO, with different text and style.
	 */
	public static final OrderAction BUYER_UPLOAD_MATERIAL_ACTION = new OrderAction("fill_in_tuoguanfang_info", "上传托管信息", true, ActionStyle.ORGANER_BORDER_BTN,1);
	public static final OrderAction SELLER_WAIT_BUYER_UPLOAD_ACTION = new OrderAction("", "等待对方上传托管信息", false, ActionStyle.DEFAULT_LABEL,2);
	/**
	 * ORDER_SUCCESS, ORDER_FAIL and REFUND_SUCCESS are end-state labels with an empty url, no
	 * click and operator 0.
	 */
	public static final OrderAction ORDER_SUCCESS = new OrderAction("", "交易成功", false, ActionStyle.DEFAULT_LABEL,0);
	//订单交易失败
	public static final OrderAction ORDER_FAIL = new OrderAction("", "交易失败", false, ActionStyle.DEFAULT_LABEL,0);
	
	public static final OrderAction REFUND_SUCCESS = new OrderAction("", "退款成功", false, ActionStyle.DEFAULT_LABEL,0);
	//----------------------买家买现货和托管订单专用的标签（end）----------------------------
	
	private String actionUrl;
	/**
	 * Display text. Together with actionUrl it is the whole identity that equals and hashCode use.
	 */
	private String actionName;
	/**
	 * False for plain labels, which mostly also carry an empty url.
	 */
	private boolean clickable; 
	/**
	 * One of the ActionStyle codes. It is an int stored as given, so any value is accepted.
	 */
	private int style;
	/**
	 * Stored as given, with no check against the listed codes.
	 */
	private int operator;//谁可以操作此按钮，0=全部、1=买方、2=卖方、3=系统
	
	/**
	 * 可以被申请退款cashOrder的标签
	 */
	private boolean applicable4Refund = true; 
	
	
	/**
	 * Compares only actionUrl and actionName and ignores clickable, style, operator and
	 * applicable4Refund. The receiver's url and name are dereferenced directly, so both must be
	 * non-null. Every constant meets this, but an instance from the no-argument constructor throws
	 * NullPointerException until they are set. A null argument or one that is not an OrderAction
	 * gives false.
	 */
	@Override
	public boolean equals(Object obj){
		boolean out = false;
		if(obj instanceof OrderAction){
			OrderAction anOut = (OrderAction) obj;
			if(actionUrl.equals(anOut.getActionUrl()) && getActionName().equals(anOut.getActionName())){
				out = true;
			}
		}
		return out;
	}
	
	/**
	 * Built from the same two fields as equals, so equal actions hash alike. Unlike equals, it
	 * counts a null field as 0 instead of throwing.
	 */
	@Override
	public int hashCode(){
		int h = actionUrl == null ? 0 : actionUrl.hashCode();
		return 31 * h + (actionName == null ? 0 : actionName.hashCode());
	}
	
	/**
	 * Plain int codes for the style field. Nothing restricts the field to these values.
	 */
	public static final class ActionStyle {
		public static final int DEFAULT_LABEL = 0;//无前景 
		public static final int ORGANER_BORDER_BTN = 1;//橘黄前景
		public static final int ORANGE_BG_BTN = 2;//橙色背景
		public static final int BLACK_BORDER_BTN = 3;//黑色前景
		public static final int ORANGE_LABEL = 4;//橙色前景
		public static final int ICON_BTN = 5;//图标前景
	}
	
	/**
	 * Leaves url and name null, so both must be set before equals is called on this instance.
	 * applicable4Refund still starts as true.
	 */
	public OrderAction(){}
	
	/**
	 * Leaves applicable4Refund at its field default of true, so only the six-argument form can
	 * create an action marked false. The operator is set through setOperator.
	 */
	public OrderAction(String actionUrl, String actionName, boolean clickable,int style, int operator) {
		super();
		this.actionName = actionName;
		this.actionUrl = actionUrl;
		this.clickable = clickable;
		this.style = style;
		setOperator(operator);
	}
	/**
	 * 包括是否驱动退款申请的状态选项
	 * @param actionUrl
	 * @param actionName
	 * @param clickable
	 * @param style
	 * @param operator
	 * @param applicable4Refund
	 */
	public OrderAction(String actionUrl, String actionName, boolean clickable,int style, int operator, boolean applicable4Refund) {
		// Same as the five-argument form plus an explicit refund flag. BUYER_CANCEL_PAIED_ACTION
		// is the only constant here built this way, and it passes false.
		super();
		this.actionName = actionName;
		this.actionUrl = actionUrl;
		this.clickable = clickable;
		this.style = style;
		this.applicable4Refund = applicable4Refund;
		setOperator(operator);
	}

	public String getActionUrl() {
		return actionUrl;
	}

	/**
	 * Changing the url or name changes equality and the hash. Do not change either while the
	 * action is a member of a hash-based set or a map key. On a shared constant the change also
	 * reaches every user.
	 */
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public boolean isClickable() {
		return clickable;
	}
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
	public int getStyle() {
		return style;
	}
	public void setStyle(int style) {
		this.style = style;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	/**
	 * True by default. Among the constants, only BUYER_CANCEL_PAIED_ACTION returns false.
	 */
	public boolean isApplicable4Refund() {
		return applicable4Refund;
	}

	public void setApplicable4Refund(boolean applicable4Refund) {
		this.applicable4Refund = applicable4Refund;
	}
}
