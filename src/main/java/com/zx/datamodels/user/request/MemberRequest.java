package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.IDRequest;

/**
 * Acts on one member of a group: idText is the member's user id.
 */
public class MemberRequest extends IDRequest {
	private static final long serialVersionUID = -626910198894478078L;

	private Long groupId;

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
}
