package com.zx.datamodels.common.request;

/**
 * One page of a list of one kind that belongs to one object.
 */
public class TypeIDPagingRequest extends IDPagingRequest {
	private static final long serialVersionUID = -2781514403514869458L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
