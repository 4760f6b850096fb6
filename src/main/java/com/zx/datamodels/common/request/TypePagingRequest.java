package com.zx.datamodels.common.request;

/**
 * One page of a list of one kind.
 */
public class TypePagingRequest extends PagingRequest {
	private static final long serialVersionUID = 8443810880702331512L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
