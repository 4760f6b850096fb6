package com.zx.datamodels.market.bean;

import java.io.Serializable;

/**
 * 股票详情（stock/newest 的返回）. No screen in the app reads its members yet.
 */
public class BizStockInfo implements Serializable {
	private static final long serialVersionUID = -1185398005771569623L;
}
