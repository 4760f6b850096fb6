package com.zx.datamodels.common.request;

/**
 * One page of the results of a search by key.
 */
public class SearchRequest extends TypeIDPagingRequest {
	private static final long serialVersionUID = 1404447313911498006L;

	private String searchKey;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
