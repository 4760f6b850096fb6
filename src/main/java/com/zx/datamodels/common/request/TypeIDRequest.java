package com.zx.datamodels.common.request;

/**
 * An IDRequest with a type that says what kind of object, or what kind of action, is meant.
 */
public class TypeIDRequest extends IDRequest {
	private static final long serialVersionUID = 3917062346108826315L;

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
