/*
 * SearchRequest extended with one string, cateLocate, which is set and read through its accessors.
 */
package com.zx.datamodels.common.request;

public class RegionSearchRequest extends SearchRequest {
	private static final long serialVersionUID = 6338870460159350241L;
	
	private String cateLocate;

	public String getCateLocate() {
		return cateLocate;
	}

	public void setCateLocate(String cateLocate) {
		this.cateLocate = cateLocate;
	}
	
}
