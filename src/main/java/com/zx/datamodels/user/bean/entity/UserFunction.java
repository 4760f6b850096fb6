package com.zx.datamodels.user.bean.entity;

import java.io.Serializable;

/**
 * One function (privilege) a user can obtain; listed in UserFunctions.
 */
public class UserFunction implements Serializable {
	private static final long serialVersionUID = -1353087062862179047L;
}
