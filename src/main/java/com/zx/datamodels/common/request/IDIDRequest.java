package com.zx.datamodels.common.request;

/**
 * A request about one object named by two ids: idText and otherId.
 */
public class IDIDRequest extends IDRequest {
	private static final long serialVersionUID = -2469564308568691778L;

	private String otherId;

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
}
