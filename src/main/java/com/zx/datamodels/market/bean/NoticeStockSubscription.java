package com.zx.datamodels.market.bean;

import java.io.Serializable;

/**
 * 新股申购详情及申购计算结果（subscription/pull/detail 与 subscription/pull/cal 的返回）. No screen in
 * the app reads its members yet.
 */
public class NoticeStockSubscription implements Serializable {
	private static final long serialVersionUID = 4390877531240652212L;
}
