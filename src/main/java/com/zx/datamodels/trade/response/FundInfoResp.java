/*
 * Holds rows of account fund values, all as strings, and reduces them to a single FundInfoVo. toVo
 * reads only the first row of data. It turns the bank name through ParseUtils.transBankName,
 * parses every balance-like string with safeParseDouble, and copies the remaining identifiers as
 * they are. Each row inherits its error text from ErrorInfoResp, and toVo copies that text too.
 * The list must be set before toVo is called.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.FundInfoVo;
import com.zx.datamodels.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class FundInfoResp extends HSResponse {
	private static final long serialVersionUID = 1648617386171179558L;
	/**
	 * Empty by default, so toVo on a fresh instance returns a blank vo. If setData is given null,
	 * toVo fails on isEmpty, so callers must pass a list.
	 */
	private List<Data> data = new ArrayList<Data>();

	/**
	 * Always returns a new vo, even when there are no rows. With rows it maps only index 0: if
	 * data holds three rows, the second and third are ignored. With no rows, every vo field keeps
	 * its default value, including the error text.
	 */
	public FundInfoVo toVo() {
		FundInfoVo vo = new FundInfoVo();
		// This guard is required because data.get(0) on an empty list would throw
		// IndexOutOfBoundsException.
		if (!data.isEmpty()) {
			Data d = data.get(0);
			// The account, currency, rate kind, bank number and square flag are copied as raw
			// strings, with no trimming.
			vo.setFundAccount(d.fund_account);
			vo.setMoneyType(d.money_type);
			vo.setRateKind(d.rate_kind);
			vo.setBankNo(d.bank_no);
			// The bank name is the only text field passed through transBankName, so the vo may
			// hold a different name than the raw row.
			vo.setBankName(ParseUtils.transBankName(d.bank_name));
			vo.setSquareFlag(d.square_flag);
			// From here through asset_balance, each balance, interest, fine and market value
			// string goes through safeParseDouble. The vo therefore holds doubles for all of them,
			// while Data keeps the original text.
			vo.setBeginBalance(ParseUtils.safeParseDouble(d.begin_balance));
			vo.setCurrentBalance(ParseUtils.safeParseDouble(d.current_balance));
			vo.setCorrectBalance(ParseUtils.safeParseDouble(d.correct_balance));
			vo.setEnableBalance(ParseUtils.safeParseDouble(d.enable_balance));
			vo.setForegiftBalance(ParseUtils.safeParseDouble(d.foregift_balance));
			vo.setMortgageBalance(ParseUtils.safeParseDouble(d.mortgage_balance));
			vo.setFrozenBalance(ParseUtils.safeParseDouble(d.frozen_balance));
			vo.setUnfrozenBalance(ParseUtils.safeParseDouble(d.unfrozen_balance));
			vo.setFetchBalance(ParseUtils.safeParseDouble(d.fetch_balance));
			vo.setFetchCash(ParseUtils.safeParseDouble(d.fetch_cash));
			vo.setEntrustBuyBalance(ParseUtils.safeParseDouble(d.entrust_buy_balance));
			vo.setInterest(ParseUtils.safeParseDouble(d.interest));
			vo.setIntegralBalance(ParseUtils.safeParseDouble(d.integral_balance));
			vo.setPreInterest(ParseUtils.safeParseDouble(d.pre_interest));
			vo.setPreInterestTax(ParseUtils.safeParseDouble(d.pre_interest_tax));
			vo.setFineIntegral(ParseUtils.safeParseDouble(d.fine_integral));
			vo.setPreFine(ParseUtils.safeParseDouble(d.pre_fine));
			vo.setFundBalance(ParseUtils.safeParseDouble(d.fund_balance));
			vo.setMarketValue(ParseUtils.safeParseDouble(d.market_value));
			vo.setOpfundMarketValue(ParseUtils.safeParseDouble(d.opfund_market_value));
			vo.setAssetBalance(ParseUtils.safeParseDouble(d.asset_balance));
			// Read through the inherited getter because error_info is private to ErrorInfoResp.
			vo.setErrorInfo(d.getError_info());
		}
		return vo;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so an enclosing FundInfoResp is needed to create one. It holds one
	 * row of raw strings plus the error text inherited from ErrorInfoResp.
	 */
	public class Data extends ErrorInfoResp {

		/**
		 * Every field is a String. Numeric meaning is applied only when toVo parses the value, so
		 * setters accept any text.
		 */
		private String fund_account;
		private String money_type;
		private String rate_kind;
		private String bank_no;
		private String bank_name;
		private String square_flag;
		private String begin_balance;
		private String current_balance;
		private String correct_balance;
		private String enable_balance;
		private String foregift_balance;
		private String mortgage_balance;
		private String frozen_balance;
		private String unfrozen_balance;
		private String fetch_balance;
		private String fetch_cash;
		private String entrust_buy_balance;
		private String interest;
		private String integral_balance;
		private String pre_interest;
		private String pre_interest_tax;
		private String fine_integral;
		private String pre_fine;
		private String fund_balance;
		private String market_value;
		private String opfund_market_value;
		private String asset_balance;

		public String getFund_account() {
			return fund_account;
		}

		public void setFund_account(String fund_account) {
			this.fund_account = fund_account;
		}

		public String getMoney_type() {
			return money_type;
		}

		public void setMoney_type(String money_type) {
			this.money_type = money_type;
		}

		public String getRate_kind() {
			return rate_kind;
		}

		public void setRate_kind(String rate_kind) {
			this.rate_kind = rate_kind;
		}

		public String getBank_no() {
			return bank_no;
		}

		public void setBank_no(String bank_no) {
			this.bank_no = bank_no;
		}

		public String getBank_name() {
			return bank_name;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public String getSquare_flag() {
			return square_flag;
		}

		public void setSquare_flag(String square_flag) {
			this.square_flag = square_flag;
		}

		public String getBegin_balance() {
			return begin_balance;
		}

		public void setBegin_balance(String begin_balance) {
			this.begin_balance = begin_balance;
		}

		public String getCurrent_balance() {
			return current_balance;
		}

		public void setCurrent_balance(String current_balance) {
			this.current_balance = current_balance;
		}

		public String getCorrect_balance() {
			return correct_balance;
		}

		public void setCorrect_balance(String correct_balance) {
			this.correct_balance = correct_balance;
		}

		public String getEnable_balance() {
			return enable_balance;
		}

		public void setEnable_balance(String enable_balance) {
			this.enable_balance = enable_balance;
		}

		public String getForegift_balance() {
			return foregift_balance;
		}

		public void setForegift_balance(String foregift_balance) {
			this.foregift_balance = foregift_balance;
		}

		public String getMortgage_balance() {
			return mortgage_balance;
		}

		public void setMortgage_balance(String mortgage_balance) {
			this.mortgage_balance = mortgage_balance;
		}

		public String getFrozen_balance() {
			return frozen_balance;
		}

		public void setFrozen_balance(String frozen_balance) {
			this.frozen_balance = frozen_balance;
		}

		public String getUnfrozen_balance() {
			return unfrozen_balance;
		}

		public void setUnfrozen_balance(String unfrozen_balance) {
			this.unfrozen_balance = unfrozen_balance;
		}

		public String getFetch_balance() {
			return fetch_balance;
		}

		public void setFetch_balance(String fetch_balance) {
			this.fetch_balance = fetch_balance;
		}

		public String getFetch_cash() {
			return fetch_cash;
		}

		public void setFetch_cash(String fetch_cash) {
			this.fetch_cash = fetch_cash;
		}

		public String getEntrust_buy_balance() {
			return entrust_buy_balance;
		}

		public void setEntrust_buy_balance(String entrust_buy_balance) {
			this.entrust_buy_balance = entrust_buy_balance;
		}

		public String getInterest() {
			return interest;
		}

		public void setInterest(String interest) {
			this.interest = interest;
		}

		public String getIntegral_balance() {
			return integral_balance;
		}

		public void setIntegral_balance(String integral_balance) {
			this.integral_balance = integral_balance;
		}

		public String getPre_interest() {
			return pre_interest;
		}

		public void setPre_interest(String pre_interest) {
			this.pre_interest = pre_interest;
		}

		public String getPre_interest_tax() {
			return pre_interest_tax;
		}

		public void setPre_interest_tax(String pre_interest_tax) {
			this.pre_interest_tax = pre_interest_tax;
		}

		public String getFine_integral() {
			return fine_integral;
		}

		public void setFine_integral(String fine_integral) {
			this.fine_integral = fine_integral;
		}

		public String getPre_fine() {
			return pre_fine;
		}

		public void setPre_fine(String pre_fine) {
			this.pre_fine = pre_fine;
		}

		public String getFund_balance() {
			return fund_balance;
		}

		public void setFund_balance(String fund_balance) {
			this.fund_balance = fund_balance;
		}

		public String getMarket_value() {
			return market_value;
		}

		public void setMarket_value(String market_value) {
			this.market_value = market_value;
		}

		public String getOpfund_market_value() {
			return opfund_market_value;
		}

		public void setOpfund_market_value(String opfund_market_value) {
			this.opfund_market_value = opfund_market_value;
		}

		public String getAsset_balance() {
			return asset_balance;
		}

		public void setAsset_balance(String asset_balance) {
			this.asset_balance = asset_balance;
		}

	}
}
