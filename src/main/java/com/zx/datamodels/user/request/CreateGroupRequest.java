/*
 * Request body for creating a group: name, description, avatar URL and a fans-invite flag, each
 * with a plain getter and setter and no validation.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Creates a group (圈子).
 */
public class CreateGroupRequest extends Request {
	private static final long serialVersionUID = 181731577451066350L;

	private String groupName;
	private String groupDesc;
	private String avatarUrl;
	/** 是否邀请全部粉丝加入 */
	private boolean inviteFans;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/**
	 * A primitive boolean, so it is never null and reads false unless set.
	 */
	public boolean isInviteFans() {
		return inviteFans;
	}

	public void setInviteFans(boolean inviteFans) {
		this.inviteFans = inviteFans;
	}
}
