/*
 * Holds a single PriceAlert as the body of a Request; nothing here checks it, and an unset alert
 * reads as null.
 */
package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.market.bean.entity.PriceAlert;

/**
 * Carries one PriceAlert to add or update, as given.
 */
public class PriceAlertRequest extends Request {
	private static final long serialVersionUID = 1962331040871286357L;

	private PriceAlert priceAlert;

	public PriceAlert getPriceAlert() {
		return priceAlert;
	}

	public void setPriceAlert(PriceAlert priceAlert) {
		this.priceAlert = priceAlert;
	}
}
