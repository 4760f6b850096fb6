package com.zx.datamodels.content.bean;

import com.zx.datamodels.content.bean.entity.Topic;

import java.io.Serializable;

/**
 * A Topic with the number of feeds that discuss it.
 */
public class BizTopic implements Serializable {
	private static final long serialVersionUID = -131914603492416240L;

	private Topic topic;
	/** 讨论数 */
	private Integer feedsNum;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	public Integer getFeedsNum() {
		return feedsNum;
	}

	public void setFeedsNum(Integer feedsNum) {
		this.feedsNum = feedsNum;
	}
}
