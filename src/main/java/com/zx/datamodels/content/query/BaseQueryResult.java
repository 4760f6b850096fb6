package com.zx.datamodels.content.query;

import java.io.Serializable;

/**
 * Base of query results: count is the number of matching records (ZxQueryResult sets it).
 */
public class BaseQueryResult implements Serializable {
	private static final long serialVersionUID = -7614402283645119034L;

	protected long count;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
}
