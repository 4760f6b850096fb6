/*
 * TypeIDRequest plus a second int type code, otherType, which is 0 until set.
 */
package com.zx.datamodels.common.request;

public class TypesIDRequest extends TypeIDRequest{
	private static final long serialVersionUID = 5894980427892423126L;

	private int otherType;

	public int getOtherType() {
		return otherType;
	}

	public void setOtherType(int otherType) {
		this.otherType = otherType;
	}
	
}
