package com.zx.datamodels.market.bean;

import java.io.Serializable;

/**
 * 单一主题基金详情（funds/detail 的返回）. No screen in the app reads its members yet.
 */
public class BizFund implements Serializable {
	private static final long serialVersionUID = 2874511470640237794L;
}
