/*
 * Holds a table request's pagination, grouped search terms and sort map. From the offset and count
 * it derives a page size and a 1-based page number.
 */
package com.zx.datamodels.web;

import java.util.Collection;
import java.util.Map;

public class TableState {
	private STPagination pagination;
	/**
	 * Outer keys group the search terms. Lookups go by inner key across all groups.
	 */
	private Map<String, Map<String, String>> search;
	private Map<String, String> sort;

	public STPagination getPagination() {
		return pagination;
	}

	public void setPagination(STPagination pagination) {
		this.pagination = pagination;
	}

	public Map<String, Map<String, String>> getSearch() {
		return search;
	}

	public void setSearch(Map<String, Map<String, String>> search) {
		this.search = search;
	}

	public Map<String, String> getSort() {
		return sort;
	}

	public void setSort(Map<String, String> sort) {
		this.sort = sort;
	}

	public int getPageSize() {
		// Defaults to 10 unless both number and start are present. Larger requests are capped at
		// 100.
		int pageSize = 10;
		if (pagination != null && pagination.getNumber() != null && pagination.getStart() != null) {
			pageSize = Math.min(pagination.getNumber(), 100);
		}
		return pageSize;
	}

	public int getPage() {
		int page = 1;
		if (pagination != null && pagination.getNumber() != null && pagination.getStart() != null) {
			// Integer division maps an offset to its page. With number 10, start 20 gives page 3,
			// and so does start 25.
			page = (pagination.getStart() / pagination.getNumber()) + 1;
		}
		return page;
	}

	public String getSearchWord(String searchKey) {
		if (search != null && !search.isEmpty()) {
			Collection<Map<String, String>> searchKeyValues = search.values();
			// Groups are checked in the outer map's iteration order. The first group that holds
			// the key wins, even when its value is null.
			for (Map<String, String> keyValueMap : searchKeyValues) {
				if (keyValueMap.containsKey(searchKey)) {
					return keyValueMap.get(searchKey);
				}
			}
		}

		return null;
	}
}
