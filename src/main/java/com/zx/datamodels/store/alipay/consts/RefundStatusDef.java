package com.zx.datamodels.store.alipay.consts;

/**
 *
 * 阿里退款结果枚举
 *
 */
public final class RefundStatusDef {
	/** 退款成功 */
	public static final String REFUND_SUCCESS = "REFUND_SUCCESS";  
	/** 退款关闭 */
	public static final String REFUND_CLOSED = "REFUND_CLOSED";

}
