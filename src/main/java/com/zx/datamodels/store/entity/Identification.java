/*
 * Describes one identity check of a merchant: the service it applies to, the ID card number and a
 * picture of the card's front. Merchant keeps a list of these.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 认证信息: the identity card of a merchant for one service.
 */
public class Identification implements Serializable {

	private static final long serialVersionUID = -2765670983550582840L;

	/**
	 * 认证服务
	 */
	public static final class Service {
		/** 包托服务 */
		public static final Short HOST_STOCK_SERVICE = 1;
	}

	/**
	 * Holds a Service code such as HOST_STOCK_SERVICE as a boxed Short, so null means unset;
	 * compare it with equals.
	 */
	private Short identifyService;//认证服务, Identification.Service
	private String idCard;//身份证号
	private String idCardFront;//身份证正面照片URL

	public Identification() {
		super();
	}

	public Short getIdentifyService() {
		return identifyService;
	}

	public void setIdentifyService(Short identifyService) {
		this.identifyService = identifyService;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdCardFront() {
		return idCardFront;
	}

	public void setIdCardFront(String idCardFront) {
		this.idCardFront = idCardFront;
	}
}
