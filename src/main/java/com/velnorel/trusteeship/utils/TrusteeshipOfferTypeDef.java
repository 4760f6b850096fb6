/*
 * Offer type codes: 10 for a buy request and 11 for a sale.
 */
package com.velnorel.trusteeship.utils;

public interface TrusteeshipOfferTypeDef {

	/**
	 * 求购
	 */
	public final static int TYPE_OFFER_BUY = 10;
	/**
	 * 出售
	 */
	public final static int TYPE_OFFER_SALE = 11;

}
