package com.zx.datamodels.common.request;

/**
 * A request for one page of a list: the page number (from 1) and, for lists that page by cursor,
 * the startPos the previous page ended at; orderBy and orderDir pick the order where a list has several.
 */
public class PagingRequest extends Request {
	private static final long serialVersionUID = 2130949387434470823L;

	private int page = 1;
	private Integer pageSize;
	private String startPos;
	private int orderBy;
	private int orderDir;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getStartPos() {
		return startPos;
	}

	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	public int getOrderDir() {
		return orderDir;
	}

	public void setOrderDir(int orderDir) {
		this.orderDir = orderDir;
	}
}
