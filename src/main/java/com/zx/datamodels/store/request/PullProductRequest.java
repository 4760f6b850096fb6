package com.zx.datamodels.store.request;

import com.zx.datamodels.common.entity.OrderBy;
import com.zx.datamodels.common.request.TypeIDPagingRequest;

import java.util.List;

/**
 * A page of products (offers), filtered by sale/buy flag and exchanges, optionally sorted.
 */
public class PullProductRequest extends TypeIDPagingRequest {

	private static final long serialVersionUID = 6890707648131396650L;

	private Boolean saleBuyFlag;//null 全部, true 出售, false 求购
	private List<String> exchanges;//交易所ID
	private List<OrderBy> sorts;//排序

	public PullProductRequest() {
		super();
	}

	public Boolean getSaleBuyFlag() {
		return saleBuyFlag;
	}

	public void setSaleBuyFlag(Boolean saleBuyFlag) {
		this.saleBuyFlag = saleBuyFlag;
	}

	public List<String> getExchanges() {
		return exchanges;
	}

	public void setExchanges(List<String> exchanges) {
		this.exchanges = exchanges;
	}

	public List<OrderBy> getSorts() {
		return sorts;
	}

	public void setSorts(List<OrderBy> sorts) {
		this.sorts = sorts;
	}
}
