/*
 * Models one store order as the server sends it: the buyer (userId, user) and the selling
 * merchant, the product lines, codes with matching display text for type, state and refund, the
 * money figures, the remarks and pictures each side uploads, and OrderAction entries for what can
 * be done next. Code fields are boxed Integers, so any may be null. Lists are stored and returned
 * by reference.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 订单: a store order with its products, state (State.OrderStateCode), refund state
 * (State.CancelStateCode), amounts, the remarks and pictures both sides upload, and the actions
 * the server offers on it.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 4263862597268821456L;

	/**
	 * 交易方式, the values of orderType and of Product.transactionType.
	 */
	public static final class OrderTypeDef {
		/** 担保交易 */
		public static final Integer YOUBIQUAN_GURANTEE = 0;
		/** 自行交易 */
		public static final Integer PAY_YOUSELF = 1;
	}

	private Long orderId;//订单ID
	/**
	 * userId is the buyer who placed the order, and user may carry that same buyer in full;
	 * merchant is the selling side.
	 */
	private Long userId;//下单(买方)用户ID
	private User user;//买方
	private Merchant merchant;//卖方商户
	private List<OrderProduct> orderProducts;//订单商品
	/**
	 * orderType is a boxed Integer holding an OrderTypeDef value; compare it with equals, since it
	 * may be null and == on Integer objects compares references.
	 */
	private Integer orderType;//交易方式, OrderTypeDef
	/**
	 * Each Str field is display text that arrives alongside its code; nothing here keeps text and
	 * code in step.
	 */
	private String orderTypeStr;//交易方式描述
	private Integer orderStatus;//订单状态, State.OrderStateCode
	private String orderStatusStr;//订单状态描述
	/**
	 * cancelStatus follows the refund on its own field apart from orderStatus, so an order carries
	 * a state and a refund state side by side.
	 */
	private Integer cancelStatus;//退款状态, State.CancelStateCode
	/**
	 * Buyer and seller review states are separate fields using the same code set.
	 */
	private Integer buyerReviewedStatus;//买方评价状态, State.OrderReviewdStatus
	private Integer sellerReviewedStatus;//卖方评价状态, State.OrderReviewdStatus
	/**
	 * Amounts are Double, so sums of them can carry binary rounding error. chargeRate is a
	 * percentage, for example 0.5 for half a percent, and chargeFee is a field of its own rather
	 * than computed here.
	 */
	private Double orderTotal;//订单总额
	private Double refundTotal;//退款总额
	private Double chargeRate;//手续费率(%)
	private Double chargeFee;//手续费
	/**
	 * The purchase time comes as preformatted text while orderDateFinished is a Date; the getter
	 * returns the same mutable Date object that was set.
	 */
	private String datePurchasedStr;//下单时间
	private Date orderDateFinished;//成交时间
	/**
	 * cancelReason holds a key of the trade_refund_reason dictionary; cancelReasonDesc is its
	 * readable text and cancelRemark the free-text explanation.
	 */
	private String cancelReason;//退款原因, 字典 trade_refund_reason 的值
	private String cancelReasonDesc;//退款原因描述
	private String cancelRemark;//退款说明
	private String sellerRejectReason;//卖方驳回退款的理由
	private String buyerRemark;//买方备注(托管方信息)
	/**
	 * Each picture field joins several URLs with commas in one string; split on commas to get each
	 * URL, and expect null when nothing was set.
	 */
	private String buyerRemarkPictures;//买方上传图片, 逗号分隔的URL
	private String sellerRemark;//卖方备注(托管结果)
	private String sellerRemarkPictures;//卖方上传图片, 逗号分隔的URL
	/**
	 * actions lists the operations offered on the order, while the three single OrderAction fields
	 * bind an operation to a tap on the list item or on either side's remark; any of them may be
	 * null.
	 */
	private List<OrderAction> actions;//可用操作
	private OrderAction listItemAction;//点击列表项的操作
	private OrderAction buyerRemarkAction;//买方备注的操作
	private OrderAction sellerRemarkAction;//卖方备注的操作

	public Order() {
		super();
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	public List<OrderProduct> getOrderProducts() {
		return orderProducts;
	}

	public void setOrderProducts(List<OrderProduct> orderProducts) {
		this.orderProducts = orderProducts;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public String getOrderTypeStr() {
		return orderTypeStr;
	}

	public void setOrderTypeStr(String orderTypeStr) {
		this.orderTypeStr = orderTypeStr;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusStr() {
		return orderStatusStr;
	}

	public void setOrderStatusStr(String orderStatusStr) {
		this.orderStatusStr = orderStatusStr;
	}

	public Integer getCancelStatus() {
		return cancelStatus;
	}

	public void setCancelStatus(Integer cancelStatus) {
		this.cancelStatus = cancelStatus;
	}

	public Integer getBuyerReviewedStatus() {
		return buyerReviewedStatus;
	}

	public void setBuyerReviewedStatus(Integer buyerReviewedStatus) {
		this.buyerReviewedStatus = buyerReviewedStatus;
	}

	public Integer getSellerReviewedStatus() {
		return sellerReviewedStatus;
	}

	public void setSellerReviewedStatus(Integer sellerReviewedStatus) {
		this.sellerReviewedStatus = sellerReviewedStatus;
	}

	public Double getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(Double orderTotal) {
		this.orderTotal = orderTotal;
	}

	public Double getRefundTotal() {
		return refundTotal;
	}

	public void setRefundTotal(Double refundTotal) {
		this.refundTotal = refundTotal;
	}

	public Double getChargeRate() {
		return chargeRate;
	}

	public void setChargeRate(Double chargeRate) {
		this.chargeRate = chargeRate;
	}

	public Double getChargeFee() {
		return chargeFee;
	}

	public void setChargeFee(Double chargeFee) {
		this.chargeFee = chargeFee;
	}

	public String getDatePurchasedStr() {
		return datePurchasedStr;
	}

	public void setDatePurchasedStr(String datePurchasedStr) {
		this.datePurchasedStr = datePurchasedStr;
	}

	public Date getOrderDateFinished() {
		return orderDateFinished;
	}

	public void setOrderDateFinished(Date orderDateFinished) {
		this.orderDateFinished = orderDateFinished;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public String getCancelReasonDesc() {
		return cancelReasonDesc;
	}

	public void setCancelReasonDesc(String cancelReasonDesc) {
		this.cancelReasonDesc = cancelReasonDesc;
	}

	public String getCancelRemark() {
		return cancelRemark;
	}

	public void setCancelRemark(String cancelRemark) {
		this.cancelRemark = cancelRemark;
	}

	public String getSellerRejectReason() {
		return sellerRejectReason;
	}

	public void setSellerRejectReason(String sellerRejectReason) {
		this.sellerRejectReason = sellerRejectReason;
	}

	public String getBuyerRemark() {
		return buyerRemark;
	}

	public void setBuyerRemark(String buyerRemark) {
		this.buyerRemark = buyerRemark;
	}

	public String getBuyerRemarkPictures() {
		return buyerRemarkPictures;
	}

	public void setBuyerRemarkPictures(String buyerRemarkPictures) {
		this.buyerRemarkPictures = buyerRemarkPictures;
	}

	public String getSellerRemark() {
		return sellerRemark;
	}

	public void setSellerRemark(String sellerRemark) {
		this.sellerRemark = sellerRemark;
	}

	public String getSellerRemarkPictures() {
		return sellerRemarkPictures;
	}

	public void setSellerRemarkPictures(String sellerRemarkPictures) {
		this.sellerRemarkPictures = sellerRemarkPictures;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<OrderAction> getActions() {
		return actions;
	}

	public void setActions(List<OrderAction> actions) {
		this.actions = actions;
	}

	public OrderAction getListItemAction() {
		return listItemAction;
	}

	public void setListItemAction(OrderAction listItemAction) {
		this.listItemAction = listItemAction;
	}

	public OrderAction getBuyerRemarkAction() {
		return buyerRemarkAction;
	}

	public void setBuyerRemarkAction(OrderAction buyerRemarkAction) {
		this.buyerRemarkAction = buyerRemarkAction;
	}

	public OrderAction getSellerRemarkAction() {
		return sellerRemarkAction;
	}

	public void setSellerRemarkAction(OrderAction sellerRemarkAction) {
		this.sellerRemarkAction = sellerRemarkAction;
	}
}
