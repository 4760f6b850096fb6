/*
 * Describes one account a merchant can be paid through: the channel code, the bank or channel name
 * and address, the account number, account name and holder. A Merchant keeps a list of these.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 支付信息: one payment account of a merchant; paymentChannel is a PaymentChannelTypeDef code.
 */
public class Payment implements Serializable {

	private static final long serialVersionUID = -1872082665712176084L;

	/**
	 * paymentChannel is a boxed Integer holding a PaymentChannelTypeDef code, so compare it with
	 * equals and allow for null.
	 */
	private Integer paymentChannel;//支付渠道, PaymentChannelTypeDef
	private String channelName;//渠道名称(开户行)
	private String channelAddress;//渠道地址(开户行地址)
	/**
	 * cardNumber is a String, so leading zeros and long account numbers are kept exactly as given.
	 */
	private String cardNumber;//账号
	private String accountName;//账户名
	private String ownerName;//持有人

	public Payment() {
		super();
	}

	public Integer getPaymentChannel() {
		return paymentChannel;
	}

	public void setPaymentChannel(Integer paymentChannel) {
		this.paymentChannel = paymentChannel;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelAddress() {
		return channelAddress;
	}

	public void setChannelAddress(String channelAddress) {
		this.channelAddress = channelAddress;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
}
