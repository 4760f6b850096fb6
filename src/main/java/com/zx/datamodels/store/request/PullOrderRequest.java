/*
 * Extends TypeIDPagingRequest with a single Boolean flag, saleBuyFlag, which is null unless set;
 * it adds no validation of its own.
 */
package com.zx.datamodels.store.request;

import com.zx.datamodels.common.request.TypeIDPagingRequest;

public class PullOrderRequest extends TypeIDPagingRequest {

	private static final long serialVersionUID = 3096148019336806509L;
	
	private Boolean saleBuyFlag;

	public PullOrderRequest() {
		super();
	}

	public Boolean getSaleBuyFlag() {
		return saleBuyFlag;
	}

	public void setSaleBuyFlag(Boolean saleBuyFlag) {
		this.saleBuyFlag = saleBuyFlag;
	}
	
	

}
