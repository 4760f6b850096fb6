/*
 * Carries one Topic to create, along with the system parameters from Request; validate() is not
 * overridden, so it always gives null.
 */
package com.zx.datamodels.content.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.content.bean.entity.Topic;

/**
 * Creates a topic; the server assigns its id.
 */
public class CreateTopicRequest extends Request {
	private static final long serialVersionUID = -1084324075969051599L;

	private Topic topic;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
