package com.zx.datamodels.web;

/**
 * Pagination state of a web table: start is the row offset, number the rows per page. Either may
 * be null when not sent.
 */
public class STPagination {
	private Integer start;
	private Integer number;

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}
}
