/*
 * Turns a maximum-buy query reply into a MaximumBuyVo through toVo. The reply's fields arrive as
 * strings. toVo copies the error info inherited from HSResponse, parses enable_amount as a long
 * and parses prev_balance as a double, both through ParseUtils.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.MaximumBuyVo;
import com.zx.datamodels.utils.ParseUtils;

/**
 * 最大可买查询
 */
public class MaximumBuyResp extends HSResponse {

    private static final long serialVersionUID = 6638140366490140445L;
    /** 可用金额 */
    private String enable_amount;
    /** 能买入 */
    private String prev_balance;

    /**
     * Each call builds a new vo and leaves the string fields on this object unchanged.
     */
    public MaximumBuyVo toVo() {
        MaximumBuyVo vo = new MaximumBuyVo();
        vo.setErrorInfo(getError_info());
        vo.setEnableAmount(ParseUtils.safePaseLong(enable_amount));
        vo.setPrevBalance(ParseUtils.safeParseDouble(prev_balance));
        return vo;
    }

    public String getEnable_amount() {
        return enable_amount;
    }

    public void setEnable_amount(String enable_amount) {
        this.enable_amount = enable_amount;
    }

    public String getPrev_balance() {
        return prev_balance;
    }

    public void setPrev_balance(String prev_balance) {
        this.prev_balance = prev_balance;
    }
}
