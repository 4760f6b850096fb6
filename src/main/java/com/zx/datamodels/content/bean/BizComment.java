package com.zx.datamodels.content.bean;

import com.zx.datamodels.content.bean.entity.Comment;

import java.io.Serializable;

/**
 * A Comment as seen by the current user: whether the user liked (点赞) it.
 */
public class BizComment implements Serializable {
	private static final long serialVersionUID = -153308721455429676L;

	private Comment comment;
	private boolean liked;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
