/*
 * Holds an order-placement reply and maps it to a NormalEntrustVo. The entrust number is copied as
 * text, and the yyyyMMdd declaration date becomes the vo's trade date.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.NormalEntrustVo;
import com.zx.datamodels.utils.ParseUtils;

public class NormalEntrustResp extends HSResponse {

    private static final long serialVersionUID = -7770095361777797716L;
    /** 委托编号 */
    private String entrust_no;
    /** 申报日期 日期格式 yyyyMMdd*/
    private String init_date;

    public NormalEntrustVo toVo() {
        NormalEntrustVo vo = new NormalEntrustVo();
        vo.setEntrustNo(entrust_no);
        // The date string goes through ParseUtils.safeParseInt, so the vo holds the date as an
        // integer in yyyyMMdd form rather than as text.
        vo.setTradeDate(ParseUtils.safeParseInt(init_date));
        return vo;
    }

    public String getEntrust_no() {
        return entrust_no;
    }

    public void setEntrust_no(String entrust_no) {
        this.entrust_no = entrust_no;
    }

    public String getInit_date() {
        return init_date;
    }

    public void setInit_date(String init_date) {
        this.init_date = init_date;
    }
}
