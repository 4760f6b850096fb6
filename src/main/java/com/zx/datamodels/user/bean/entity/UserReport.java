package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;

/**
 * A report (举报) the user filed against a post, as report/create returns it.
 */
public class UserReport implements Serializable {
	private static final long serialVersionUID = 1707882740434932669L;
}
