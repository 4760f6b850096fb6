package com.zx.datamodels.content.bean;

import com.zx.datamodels.content.bean.entity.Feed;

import java.io.Serializable;

/**
 * A Feed as seen by the current user: whether the user liked (点赞) it.
 */
public class BizFeed implements Serializable {
	private static final long serialVersionUID = 3660911468225380539L;

	private Feed feed;
	private boolean liked;

	public Feed getFeed() {
		return feed;
	}

	public void setFeed(Feed feed) {
		this.feed = feed;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
