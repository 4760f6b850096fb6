/*
 * Generic response envelope that adds a payload, paging fields, a search-match flag and an error
 * number to Response. The static builders set up the common cases. Success uses code 0, sets the
 * message and data, and marks ended. Error uses code 1, maps the error number through
 * HSTradeUtils, and leaves data null and ended false.
 */
package com.zx.datamodels.common.response;

import com.zx.datamodels.utils.HSTradeUtils;

public class DataResponse<T> extends Response {
	private static final long serialVersionUID = 4056554936549913843L;
	private T data;
	private String startPos;
	/**
	 * An Integer, so it stays null until set, unlike the primitive flags below, which default to
	 * false.
	 */
	private Integer pageSize;
	private boolean ended = false;
	private boolean autoRefresh = false; // 是否可以自动向后翻页，默认为false
	private Integer totalCount;
	private boolean matchSearching; //是否搜索到相应的数据（用于搜索返回）
	private String errorNo;

	/**
	 * 请求服务端成功
	 *
	 * @param data 接口返回的数据
	 * @return 返回给前端的数据
	 */
	public static <T> DataResponse<T> buildSuccess(T data) {
		// Delegates with an empty message rather than null.
		return buildSuccess(data, "");
	}

	public static <T> DataResponse<T> buildSuccess(T data, String msg) {
		DataResponse<T> r = new DataResponse<T>();
		r.setCode(0);
		r.setMsg(msg);
		r.setData(data);
		// Every success built here is marked as the last page; a caller that pages has to call
		// setEnded(false) afterwards and fill startPos.
		r.setEnded(true);
		return r;
	}

	/**
	 * 请求服务端失败
	 *
	 * @param errorNo 错误号
	 * @param msg 错误信息
	 * @return 返回给前端的数据
	 */
	public static <T> DataResponse<T> buildError(String errorNo, String msg) {
		DataResponse<T> r = new DataResponse<T>();
		r.setCode(1);
		// Stores the converted code, not the raw errorNo passed in; the result for unknown or null
		// numbers depends on HSTradeUtils.
		r.setErrorNo(HSTradeUtils.hsErrorNoToYbqCode(errorNo));
		r.setMsg(msg);
		r.setData(null);
		return r;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public String getStartPos() {
		return startPos;
	}

	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isMatchSearching() {
		return matchSearching;
	}

	public void setMatchSearching(boolean matchSearching) {
		this.matchSearching = matchSearching;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(String errorNo) {
		this.errorNo = errorNo;
	}
}
