/*
 * Bundles a stock's comment count, a followed flag and an alert flag with its Exchange as a
 * serializable bean with accessors only. The counter and flags are primitives, so a fresh instance
 * reads 0 and false rather than null, while exchange starts null until set.
 */
package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.Exchange;

import java.io.Serializable;

public class StockBasicInfo implements Serializable {
	private static final long serialVersionUID = 912629381729862997L;
	
	/**评论数**/
	private int commentNum;
	
	/**是否关注**/
	private boolean followed;
	
	/**是否设置提醒**/
	private boolean alert;
	
	/**股票的市场信息**/
	private Exchange exchange;

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean isAlert() {
		return alert;
	}

	public void setAlert(boolean alert) {
		this.alert = alert;
	}

	public Exchange getExchange() {
		return exchange;
	}

	public void setExchange(Exchange exchange) {
		this.exchange = exchange;
	}
}
