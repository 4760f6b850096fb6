/*
 * Generic paged result that carries a list of items plus page, total, pageSize, a type code, an
 * end flag and a free extra object. The count-taking constructor writes count inherited from
 * BaseQueryResult, while emptyResult returns a null list that is already marked ended.
 */
package com.zx.datamodels.common.query;

import com.zx.datamodels.content.query.BaseQueryResult;

import java.io.Serializable;
import java.util.List;

public class ZxQueryResult<T> extends BaseQueryResult implements Serializable{
	private static final long serialVersionUID = 6654929295670413737L;
	private List<T> results;

	private int page;
	private int total;
	private int pageSize;
	private int objType;
	private boolean ended;
	private Object extra;
	
	public ZxQueryResult(List<T> results){
		this.results = results;
	}
	
	public ZxQueryResult(long count, List<T> results) {
		this.count = count;
		this.results = results;
	}
	
	/**
	 * results is null rather than an empty list, so readers must null-check before iterating;
	 * ended is true so paging stops.
	 */
	public static ZxQueryResult emptyResult() {
		
		ZxQueryResult r = new ZxQueryResult(null);
		r.ended = true;
		
		return r;
	}

	public List<T> getResults() {
		return results;
	}

	public void setResults(List<T> result) {
		this.results = result;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
	
	
}
