/*
 * Paging request that carries identifiers as strings and has helpers that turn them into Long or
 * Integer lists.
 */
package com.zx.datamodels.common.request;

import java.util.ArrayList;
import java.util.List;

public class IDsRequest extends PagingRequest {
	private static final long serialVersionUID = 7459339629607920193L;

	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}

	/**
	 * Returns null when ids is null; each string goes through Long.valueOf, so a non-numeric id
	 * such as "12a" throws NumberFormatException.
	 */
	public List<Long> asLongIds() {

		List<Long> longIds = new ArrayList<Long>();
		if (ids == null)
			longIds = null;
		else
			for (String id : ids)
				longIds.add(Long.valueOf(id));

		return longIds;
	}

	/**
	 * Works like asLongIds but with Integer; "3000000000" is beyond the int range and throws here,
	 * though asLongIds accepts it.
	 */
	public List<Integer> asIntIds() {

		List<Integer> longIds = new ArrayList<Integer>();
		if (ids == null)
			longIds = null;
		else
			for (String id : ids)
				longIds.add(Integer.valueOf(id));

		return longIds;
	}

}
