/*
 * Holds the texts and picture paths of a profile edit as plain nullable strings with getters and
 * setters. Nothing here checks, trims or defaults them, so a field that is never set stays null.
 */
package com.zx.datamodels.user.request;

import com.zx.datamodels.common.request.Request;

/**
 * Profile update; only the fields that are set change.
 */
public class UpdateUserInfoRequest extends Request {
	private static final long serialVersionUID = 3083944994393701076L;

	private String avatarUrl;
	/** 主页背景图 */
	private String homePic;
	/** 签名 */
	private String sigiture;
	/** 个人介绍 */
	private String userRemark;
	/** 标签，逗号分隔 */
	private String tags;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getHomePic() {
		return homePic;
	}

	public void setHomePic(String homePic) {
		this.homePic = homePic;
	}

	public String getSigiture() {
		return sigiture;
	}

	public void setSigiture(String sigiture) {
		this.sigiture = sigiture;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * tags is one comma-separated string; StringUtils.splitToListByComma turns it into trimmed
	 * entries and drops the empty ones.
	 */
	public void setTags(String tags) {
		this.tags = tags;
	}
}
