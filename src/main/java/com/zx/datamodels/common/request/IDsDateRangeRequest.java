package com.zx.datamodels.common.request;

import java.util.List;

/**
 * A DateRangeRequest about several objects, given by their numeric ids.
 */
public class IDsDateRangeRequest extends DateRangeRequest {
	private static final long serialVersionUID = -2838337867321306347L;

	private List<Long> ids;

	public List<Long> getIds() {
		return ids;
	}

	public void setIds(List<Long> ids) {
		this.ids = ids;
	}
}
