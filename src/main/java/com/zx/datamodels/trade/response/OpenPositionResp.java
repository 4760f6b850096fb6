/*
 * Maps a holdings query reply into one OpenPositionVo per held position. The rows sit in data as
 * Data objects whose values are mostly strings. toVos walks the rows in order, copies the text
 * fields, and parses share counts as int and prices or amounts as double through ParseUtils. It
 * then sets the profit-and-loss percentage either from the server's own ratio or from income
 * divided by cost.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.OpenPositionVo;
import com.zx.datamodels.utils.ParseUtils;
import com.zx.datamodels.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓查询
 */
public class OpenPositionResp extends HSResponse {

    private static final long serialVersionUID = -8079774867464297906L;

    /**
     * Starts as an empty list, so toVos on a reply that never had setData called returns an empty
     * list.
     */
    private List<Data> data = new ArrayList<>();

    /**
     * Returns a new list in the same order as data, and rebuilds every vo from the current rows on
     * each call.
     */
    public List<OpenPositionVo> toVos() {
        List<OpenPositionVo> vos = new ArrayList<>();
        for (Data d : data) {
            OpenPositionVo vo = new OpenPositionVo();
            vo.setFundAccount(d.fund_account);
            vo.setOtcexchType(d.otcexch_type);
            vo.setOtcAccount(d.otc_account);
            // market_id is already an int in Data, so it is copied without parsing, unlike the
            // other numeric fields.
            vo.setMarketId(d.market_id);
            vo.setOtcCode(d.otc_code);
            vo.setOtcName(d.otc_name);
            // The holding, current and enable amounts are parsed as int, so the vo holds them as
            // whole numbers.
            vo.setHoldAmount(ParseUtils.safeParseInt(d.hold_amount));
            vo.setCurrentAmount(ParseUtils.safeParseInt(d.current_amount));
            vo.setEnableAmount(ParseUtils.safeParseInt(d.enable_amount));
            vo.setLastPrice(ParseUtils.safeParseDouble(d.last_price));
            vo.setCostPrice(ParseUtils.safeParseDouble(d.cost_price));
            // income_balance and cost_balance must be set on the vo before the ratio branch below,
            // because the fallback reads them back from the vo.
            vo.setIncomeBalance(ParseUtils.safeParseDouble(d.income_balance));
            vo.setMarketValue(ParseUtils.safeParseDouble(d.market_value));
            vo.setCostBalance(ParseUtils.safeParseDouble(d.cost_balance));
            // hand_flag is passed through as raw text, with no parsing or mapping here.
            vo.setHandFlag(d.hand_flag);
            vo.setAvBuyPrice(ParseUtils.safeParseDouble(d.av_buy_price));
            vo.setAvIncomeBalance(ParseUtils.safeParseDouble(d.av_income_balance));
            // A ratio that StringUtils.isBlank reports as blank counts as not sent, so the
            // fallback branch is used instead.
            if (!StringUtils.isBlank(d.income_balance_ratio)) {
                // 直接取服务端返回过来值的计算
                double incomeBalanceRate = ParseUtils.safeParseDouble(d.income_balance_ratio);
                // The parsed ratio is taken to be in percent already, so it is only rounded by
                // scale2RoundUp and not multiplied by 100.
                incomeBalanceRate = ParseUtils.scale2RoundUp(incomeBalanceRate);
                vo.setIncomeBalanceRate(incomeBalanceRate);
            } else {
                // 如果接口没有返回此值，那么自己计算
                if (vo.getCostBalance() > 0) {
                    // Example: income 150 on a cost of 1000 gives 150 / 1000 * 100 = 15.0 before
                    // rounding.
                    double incomeBalanceRate = (vo.getIncomeBalance() / vo.getCostBalance()) * 100;
                    incomeBalanceRate = ParseUtils.scale2RoundUp(incomeBalanceRate);
                    vo.setIncomeBalanceRate(incomeBalanceRate);
                }
            }
            // Each row adds exactly one vo, whether or not its rate was set.
            vos.add(vo);
        }
        return vos;
    }

    /**
     * Returns the live list, so changes a caller makes to it show up in later toVos calls.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Replaces all rows at once; toVos iterates whatever list is set here.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One position row. It is a non-static inner class, so each instance is tied to an enclosing
     * OpenPositionResp, and it also carries the fields of ErrorInfoResp. position_str is kept
     * here, but toVos never copies it into the vo.
     */
    public class Data extends ErrorInfoResp {

        /** 资金账户 */
        private String fund_account;
        /** 场外市场类型 */
        private String otcexch_type;
        /** 场外账户 */
        private String otc_account;
        /** 市场类型 */
        private int market_id;
        /** 股票代码 */
        private String otc_code;
        /** 股票名称*/
        private String otc_name;
        /** 持有数量 */
        private String hold_amount;
        /** 当前余额 */
        private String current_amount;
        /** 可用数量 */
        private String enable_amount;
        /** 最新价 */
        private String last_price;
        /** 成本价 */
        private String cost_price;
        /** 盈亏金额 */
        private String income_balance;
        /** 手洗标识 */
        private String hand_flag;
        /** 参考市值 */
        private String market_value;
        /** 平均买入价 */
        private String av_buy_price;
        /** 摊薄盈亏 */
        private String av_income_balance;
        /** 成本金额 */
        private String cost_balance;
        /** 盈亏百分比 */
        private String income_balance_ratio;
        /** 股票仓位(不需要) */
        private String position_str;

        public String getFund_account() {
            return fund_account;
        }

        public void setFund_account(String fund_account) {
            this.fund_account = fund_account;
        }

        public String getOtcexch_type() {
            return otcexch_type;
        }

        public void setOtcexch_type(String otcexch_type) {
            this.otcexch_type = otcexch_type;
        }

        public String getOtc_account() {
            return otc_account;
        }

        public void setOtc_account(String otc_account) {
            this.otc_account = otc_account;
        }

        public int getMarket_id() {
            return market_id;
        }

        public void setMarket_id(int market_id) {
            this.market_id = market_id;
        }

        public String getOtc_code() {
            return otc_code;
        }

        public void setOtc_code(String otc_code) {
            this.otc_code = otc_code;
        }

        public String getOtc_name() {
            return otc_name;
        }

        public void setOtc_name(String otc_name) {
            this.otc_name = otc_name;
        }

        public String getHold_amount() {
            return hold_amount;
        }

        public void setHold_amount(String hold_amount) {
            this.hold_amount = hold_amount;
        }

        public String getCurrent_amount() {
            return current_amount;
        }

        public void setCurrent_amount(String current_amount) {
            this.current_amount = current_amount;
        }

        public String getEnable_amount() {
            return enable_amount;
        }

        public void setEnable_amount(String enable_amount) {
            this.enable_amount = enable_amount;
        }

        public String getLast_price() {
            return last_price;
        }

        public void setLast_price(String last_price) {
            this.last_price = last_price;
        }

        public String getCost_price() {
            return cost_price;
        }

        public void setCost_price(String cost_price) {
            this.cost_price = cost_price;
        }

        public String getIncome_balance() {
            return income_balance;
        }

        public void setIncome_balance(String income_balance) {
            this.income_balance = income_balance;
        }

        public String getHand_flag() {
            return hand_flag;
        }

        public void setHand_flag(String hand_flag) {
            this.hand_flag = hand_flag;
        }

        public String getMarket_value() {
            return market_value;
        }

        public void setMarket_value(String market_value) {
            this.market_value = market_value;
        }

        public String getAv_buy_price() {
            return av_buy_price;
        }

        public void setAv_buy_price(String av_buy_price) {
            this.av_buy_price = av_buy_price;
        }

        public String getAv_income_balance() {
            return av_income_balance;
        }

        public void setAv_income_balance(String av_income_balance) {
            this.av_income_balance = av_income_balance;
        }

        public String getCost_balance() {
            return cost_balance;
        }

        public void setCost_balance(String cost_balance) {
            this.cost_balance = cost_balance;
        }

        public String getIncome_balance_ratio() {
            return income_balance_ratio;
        }

        public void setIncome_balance_ratio(String income_balance_ratio) {
            this.income_balance_ratio = income_balance_ratio;
        }

        public String getPosition_str() {
            return position_str;
        }

        public void setPosition_str(String position_str) {
            this.position_str = position_str;
        }

    }
}
