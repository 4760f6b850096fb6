package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;

/**
 * A member of a group: the member's User and the id of the group.
 */
public class Groupuser implements Serializable {
	private static final long serialVersionUID = -7063543553698025L;

	private User user;
	/** 所在圈子的 id (Usergroup.usergroupid) */
	private Long userGroup;

	public Groupuser() {
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Long getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(Long userGroup) {
		this.userGroup = userGroup;
	}
}
