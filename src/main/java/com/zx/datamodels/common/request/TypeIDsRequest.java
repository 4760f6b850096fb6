package com.zx.datamodels.common.request;

/**
 * An IDsRequest with a type and a search key.
 */
public class TypeIDsRequest extends IDsRequest {
	private static final long serialVersionUID = 66253192699900759L;

	private int type;
	private String searchKey;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
