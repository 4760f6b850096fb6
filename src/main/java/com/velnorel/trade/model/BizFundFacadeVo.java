/*
 * Serializable container pairing a FundInfoVo with a list of open positions.
 * TradeApiClient.getFundInfoAndOwnedStockList names it as the fund_facade response type, so one
 * response carries both. Either field stays null until it is set.
 */
package com.velnorel.trade.model;

import com.zx.datamodels.trade.common.vo.FundInfoVo;

import java.io.Serializable;
import java.util.List;

public class BizFundFacadeVo implements Serializable {

    private FundInfoVo fundInfoVo;//资金信息vo
    private List<BizOpenPositionVo> openPositionVos;

    public FundInfoVo getFundInfoVo() {
        return fundInfoVo;
    }

    public void setFundInfoVo(FundInfoVo fundInfoVo) {
        this.fundInfoVo = fundInfoVo;
    }

    public List<BizOpenPositionVo> getOpenPositionVos() {
        return openPositionVos;
    }

    public void setOpenPositionVos(List<BizOpenPositionVo> openPositionVos) {
        this.openPositionVos = openPositionVos;
    }
}
