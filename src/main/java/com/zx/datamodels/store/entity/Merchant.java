/*
 * Gathers, for one user, the merchant's identity, the review states and margin of each of its two
 * services, its ratings as buyer and as seller, and its trade figures as ready-made text. State
 * fields are boxed Bytes and the pass flags boxed Booleans, so any of them is null when left
 * unset. The identifications and payments lists hold Identification and Payment records and are
 * stored and returned by reference.
 */
package com.zx.datamodels.store.entity;

import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 商户: a user's merchant record, with the review states of the host stock (包托) and spot goods
 * services (State.MerchantVerify / State.MarginsVerify codes), margins, ratings and the
 * display texts of the trade figures.
 */
public class Merchant implements Serializable {

	private static final long serialVersionUID = -3694891758723939577L;

	private Long merchantId;//商户ID
	/**
	 * userId names the user, and user may carry the full User object as well; nothing here keeps
	 * the two in step.
	 */
	private Long userId;//用户ID
	private User user;//用户
	private String merchantName;//真实姓名
	private String merchantIdCard;//身份证号
	private String merchantMobile;//电话
	/**
	 * The four state fields pair up per service: the merchant review and the margins review for
	 * host stock, then the same two for spot goods.
	 */
	private Byte hostStockState;//包托商审核状态, State.MerchantVerify
	private Byte hostStockMarginsState;//包托保证金审核状态, State.MarginsVerify
	private Byte spotGoodsState;//现货商审核状态, State.MerchantVerify
	private Byte spotGoodsMarginsState;//现货保证金审核状态, State.MarginsVerify
	/**
	 * These two flags are separate fields beside the host stock states; nothing in this class
	 * derives them from hostStockState or hostStockMarginsState.
	 */
	private Boolean passHSMerchantReview;//包托商认证是否通过
	private Boolean passHSMarginReview;//包托保证金审核是否通过
	/**
	 * The margin balance exists both as a BigDecimal for arithmetic and as text in
	 * hsMarginsAmountStr; the class never formats one into the other, so setting one leaves the
	 * other as it was.
	 */
	private BigDecimal hostStockMarginsAmount;//包托保证金余额
	private String hsMarginsAmountStr;//包托保证金余额
	private Float buyerReviewAvg;//作为买家的平均评分
	private Float sellerReviewAvg;//作为卖家的平均评分
	/**
	 * The Str fields are text that is already formatted for display, not numbers to compute with.
	 */
	private String sellerTurnoverStr;//成交额
	private String tradeCountStr;//成交笔数
	private String passRateStr;//入库率
	private String clearedValueStr;//已清算金额
	private String needToClearValueStr;//待清算金额
	private List<Identification> identifications;//认证信息
	private List<Payment> payments;//支付信息

	/**
	 * Leaves every field null, so the object can be built empty and then filled through the
	 * setters.
	 */
	public Merchant() {
		super();
	}

	public Long getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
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

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantIdCard() {
		return merchantIdCard;
	}

	public void setMerchantIdCard(String merchantIdCard) {
		this.merchantIdCard = merchantIdCard;
	}

	public String getMerchantMobile() {
		return merchantMobile;
	}

	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	public Byte getHostStockState() {
		return hostStockState;
	}

	public void setHostStockState(Byte hostStockState) {
		this.hostStockState = hostStockState;
	}

	public Byte getHostStockMarginsState() {
		return hostStockMarginsState;
	}

	public void setHostStockMarginsState(Byte hostStockMarginsState) {
		this.hostStockMarginsState = hostStockMarginsState;
	}

	public Byte getSpotGoodsState() {
		return spotGoodsState;
	}

	public void setSpotGoodsState(Byte spotGoodsState) {
		this.spotGoodsState = spotGoodsState;
	}

	public Byte getSpotGoodsMarginsState() {
		return spotGoodsMarginsState;
	}

	public void setSpotGoodsMarginsState(Byte spotGoodsMarginsState) {
		this.spotGoodsMarginsState = spotGoodsMarginsState;
	}

	/**
	 * Returns the boxed flag, which is null when unset; unboxing it into a boolean without a check
	 * throws NullPointerException.
	 */
	public Boolean isPassHSMerchantReview() {
		return passHSMerchantReview;
	}

	public void setPassHSMerchantReview(Boolean passHSMerchantReview) {
		this.passHSMerchantReview = passHSMerchantReview;
	}

	/**
	 * Like isPassHSMerchantReview, this can return null.
	 */
	public Boolean isPassHSMarginReview() {
		return passHSMarginReview;
	}

	public void setPassHSMarginReview(Boolean passHSMarginReview) {
		this.passHSMarginReview = passHSMarginReview;
	}

	public BigDecimal getHostStockMarginsAmount() {
		return hostStockMarginsAmount;
	}

	public void setHostStockMarginsAmount(BigDecimal hostStockMarginsAmount) {
		this.hostStockMarginsAmount = hostStockMarginsAmount;
	}

	public String getHsMarginsAmountStr() {
		return hsMarginsAmountStr;
	}

	public void setHsMarginsAmountStr(String hsMarginsAmountStr) {
		this.hsMarginsAmountStr = hsMarginsAmountStr;
	}

	public Float getBuyerReviewAvg() {
		return buyerReviewAvg;
	}

	public void setBuyerReviewAvg(Float buyerReviewAvg) {
		this.buyerReviewAvg = buyerReviewAvg;
	}

	public Float getSellerReviewAvg() {
		return sellerReviewAvg;
	}

	public void setSellerReviewAvg(Float sellerReviewAvg) {
		this.sellerReviewAvg = sellerReviewAvg;
	}

	public String getSellerTurnoverStr() {
		return sellerTurnoverStr;
	}

	public void setSellerTurnoverStr(String sellerTurnoverStr) {
		this.sellerTurnoverStr = sellerTurnoverStr;
	}

	public String getTradeCountStr() {
		return tradeCountStr;
	}

	public void setTradeCountStr(String tradeCountStr) {
		this.tradeCountStr = tradeCountStr;
	}

	public String getPassRateStr() {
		return passRateStr;
	}

	public void setPassRateStr(String passRateStr) {
		this.passRateStr = passRateStr;
	}

	public String getClearedValueStr() {
		return clearedValueStr;
	}

	public void setClearedValueStr(String clearedValueStr) {
		this.clearedValueStr = clearedValueStr;
	}

	public String getNeedToClearValueStr() {
		return needToClearValueStr;
	}

	public void setNeedToClearValueStr(String needToClearValueStr) {
		this.needToClearValueStr = needToClearValueStr;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this merchant.
	 */
	public List<Identification> getIdentifications() {
		return identifications;
	}

	public void setIdentifications(List<Identification> identifications) {
		this.identifications = identifications;
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}
}
