/*
 * Integer codes 0 to 5 that name the purpose a verification code is sent for; each constant holds
 * a distinct value.
 */
package com.zx.datamodels.user.constants;

public class VCodeTypeDef {
    /** 注册验证 */
    public static final int REGISTER = 0;
    /** 重置密码 */
    public static final int RESET_PASSWORD = 1;
    /** 绑定手机 */
    public static final int BIND_PHONE = 2;

    /** 约基金 */
    public static final int FUND_APPOINTMENT = 3;

    /** 拥股会员申请 */
    public static final int APPLY_HOST_STOCK_MERCHANT = 4;

    /** 拥为买手申请 */
    public static final int APPLY_BUYER = 5;

}
