package com.zx.datamodels.quote.request;

/**
 * One page of the daily K bars of one stock. type 0 is the normal paged list; 1 asks for the whole
 * history.
 */
public class DayKRequest extends PagingStockRequest {

	private static final long serialVersionUID = 1L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
