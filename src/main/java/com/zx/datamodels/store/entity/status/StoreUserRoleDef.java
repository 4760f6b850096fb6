/*
 * Role codes compared with OrderAction.getOperator(); YOUBIQUAN matches neither getBuyerAction nor
 * getSellerAction.
 */
package com.zx.datamodels.store.entity.status;

/**
 * 商店用户角色
 */
public final class StoreUserRoleDef {

	public static final int ANY_ONE = 0;
	public static final int BUYER = 1;
	public static final int SELLER = 2;
	public static final int YOUBIQUAN = 3;

}
