/*
 * Pairs a host stock product meta with its product availability in one mutable holder that is
 * filled and read only through its setters and getters; both fields stay null until set.
 */
package com.velnorel.trusteeship.model;

import com.zx.datamodels.store.entity.HostStockProductMeta;
import com.zx.datamodels.store.entity.ProductAvailability;

public class BisOfferModel {

	private HostStockProductMeta hostStockProductMeta;
	private ProductAvailability productAvailability;


	public ProductAvailability getProductAvailability() {
		return productAvailability;
	}

	public void setProductAvailability(ProductAvailability productAvailability) {
		this.productAvailability = productAvailability;
	}

	public HostStockProductMeta getHostStockProductMeta() {
		return hostStockProductMeta;
	}

	public void setHostStockProductMeta(HostStockProductMeta hostStockProductMeta) {
		this.hostStockProductMeta = hostStockProductMeta;
	}
}
