package com.zx.datamodels.market.request;

import com.zx.datamodels.common.request.Request;

/**
 * 申购新股计算器的请求（subscription/pull/cal）. The caller builds it whole; no code in the app sets
 * fields of its own yet.
 */
public class CalculationRequest extends Request {
	private static final long serialVersionUID = -3355437716905466398L;
}
