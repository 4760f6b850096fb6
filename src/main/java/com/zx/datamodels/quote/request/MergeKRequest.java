package com.zx.datamodels.quote.request;

/**
 * One page of merged K bars of one stock. type is a MergeType value (WEEK or MONTH).
 */
public class MergeKRequest extends PagingStockRequest {

	private static final long serialVersionUID = 1L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
