package com.zx.datamodels.common.request;

/**
 * One page of a list that belongs to one object.
 */
public class IDPagingRequest extends PagingRequest {
	private static final long serialVersionUID = -6290207591245766041L;

	private String idText;

	public String getIdText() {
		return idText;
	}

	public void setIdText(String idText) {
		this.idText = idText;
	}
}
