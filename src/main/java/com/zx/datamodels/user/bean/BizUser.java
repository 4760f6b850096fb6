package com.zx.datamodels.user.bean;

import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;

/**
 * A User as seen by the current user: whether each follows the other, plus, for one's own
 * account, the followed exchange and market ids (comma-joined, as MarketUtils builds them) and
 * whether signing in for credit is possible today (null when not sent).
 */
public class BizUser implements Serializable {
	private static final long serialVersionUID = -4177040240304261550L;

	private User user;
	/** 当前用户是否关注了该用户 */
	private boolean ifollowed;
	/** 该用户是否关注了当前用户 */
	private boolean followMe;
	/** 今天是否还可以签到 */
	private Boolean signInable;
	/** 关注的交易所 id, 逗号分隔 */
	private String exchangeFollows;
	/** 关注的市场 id, 逗号分隔 */
	private String marketFollows;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isIfollowed() {
		return ifollowed;
	}

	public void setIfollowed(boolean ifollowed) {
		this.ifollowed = ifollowed;
	}

	public boolean isFollowMe() {
		return followMe;
	}

	public void setFollowMe(boolean followMe) {
		this.followMe = followMe;
	}

	public Boolean getSignInable() {
		return signInable;
	}

	public void setSignInable(Boolean signInable) {
		this.signInable = signInable;
	}

	public String getExchangeFollows() {
		return exchangeFollows;
	}

	public void setExchangeFollows(String exchangeFollows) {
		this.exchangeFollows = exchangeFollows;
	}

	public String getMarketFollows() {
		return marketFollows;
	}

	public void setMarketFollows(String marketFollows) {
		this.marketFollows = marketFollows;
	}
}
