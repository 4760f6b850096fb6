package com.zx.datamodels.common.request;

/**
 * A request about one object, named by its id as text.
 */
public class IDRequest extends Request {
	private static final long serialVersionUID = -1526446785391542196L;

	private String idText;

	public IDRequest() {
	}

	public IDRequest(String idText) {
		this.idText = idText;
	}

	public String getIdText() {
		return idText;
	}

	public void setIdText(String idText) {
		this.idText = idText;
	}

	/**
	 * The id as a number; null when it is not set. A non-numeric id throws NumberFormatException.
	 */
	public Long asLongId() {
		return idText == null ? null : Long.valueOf(idText.trim());
	}
}
