/*
 * Holds the code-confirmation rows of a response and converts each one into a view object, in the
 * same order. Seven price, amount and balance strings are parsed to doubles; the account, code,
 * type and flag fields are copied as strings. No sorting, filtering or truncation is applied.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.CodeConfirmVo;
import com.zx.datamodels.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeConfirmResp extends HSResponse {

	private static final long serialVersionUID = 996554787884636439L;

	/**
	 * Initialised empty so toVos works before any data is set. If setData replaces it with null,
	 * toVos throws when it iterates.
	 */
	private List<Data> data = new ArrayList<Data>();

	/**
	 * Unlike the row classes of the other responses, this Data is static, so rows can be created
	 * without an enclosing response instance.
	 */
	public static class Data {
		private String branch_no;
		private String fund_account;
		private String otcexch_type;
		private String otc_account;
		private String otc_code;
		private String otc_name;
		private String otc_type;
		private String money_type;
		private String last_price;
		private String up_price;
		private String down_price;
		private String cost_price;
		private String hand_flag;
		private String enable_amount;
		private String transmit_amount;
		private String enable_balance;

		public String getBranch_no() {
			return branch_no;
		}

		public void setBranch_no(String branch_no) {
			this.branch_no = branch_no;
		}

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

		public String getOtc_type() {
			return otc_type;
		}

		public void setOtc_type(String otc_type) {
			this.otc_type = otc_type;
		}

		public String getMoney_type() {
			return money_type;
		}

		public void setMoney_type(String money_type) {
			this.money_type = money_type;
		}

		public String getLast_price() {
			return last_price;
		}

		public void setLast_price(String last_price) {
			this.last_price = last_price;
		}

		public String getUp_price() {
			return up_price;
		}

		public void setUp_price(String up_price) {
			this.up_price = up_price;
		}

		public String getDown_price() {
			return down_price;
		}

		public void setDown_price(String down_price) {
			this.down_price = down_price;
		}

		public String getCost_price() {
			return cost_price;
		}

		public void setCost_price(String cost_price) {
			this.cost_price = cost_price;
		}

		public String getHand_flag() {
			return hand_flag;
		}

		public void setHand_flag(String hand_flag) {
			this.hand_flag = hand_flag;
		}

		public String getEnable_amount() {
			return enable_amount;
		}

		public void setEnable_amount(String enable_amount) {
			this.enable_amount = enable_amount;
		}

		public String getTransmit_amount() {
			return transmit_amount;
		}

		public void setTransmit_amount(String transmit_amount) {
			this.transmit_amount = transmit_amount;
		}

		public String getEnable_balance() {
			return enable_balance;
		}

		public void setEnable_balance(String enable_balance) {
			this.enable_balance = enable_balance;
		}

	}


	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	public List<CodeConfirmVo> toVos() {
		// Unlike the other responses, this list is not pre-sized, and nothing is sorted or
		// dropped, so every row comes out in input order.
		List<CodeConfirmVo> vos = new ArrayList<CodeConfirmVo>();
		
		for (Data d : data) {
			CodeConfirmVo codeConfirmVo = new CodeConfirmVo();
			codeConfirmVo.setBranchNo(d.branch_no);
			codeConfirmVo.setFundAccount(d.fund_account);
			codeConfirmVo.setOtcexchType(d.otcexch_type);
			codeConfirmVo.setOtcAccount(d.otc_account);
			codeConfirmVo.setOtcCode(d.otc_code);
			codeConfirmVo.setOtcName(d.otc_name);
			codeConfirmVo.setOtcType(d.otc_type);
			codeConfirmVo.setMoneyType(d.money_type);
			// The four prices go through the safe double parser, so their handling of blank or
			// malformed text is the parser's.
			codeConfirmVo.setLastPrice(ParseUtils.safeParseDouble(d.last_price));
			codeConfirmVo.setUpPrice(ParseUtils.safeParseDouble(d.up_price));
			codeConfirmVo.setDownPrice(ParseUtils.safeParseDouble(d.down_price));
			codeConfirmVo.setCostPrice(ParseUtils.safeParseDouble(d.cost_price));
			// hand_flag is copied as a string, not parsed, even though it sits among the numeric
			// fields.
			codeConfirmVo.setHandFlag(d.hand_flag);
			// The two amounts and the balance use the same double parser as the prices.
			codeConfirmVo.setEnableAmount(ParseUtils.safeParseDouble(d.enable_amount));
			codeConfirmVo.setTransmitAmount(ParseUtils.safeParseDouble(d.transmit_amount));
			codeConfirmVo.setEnableBalance(ParseUtils.safeParseDouble(d.enable_balance));
			vos.add(codeConfirmVo);
		}
		// Returns a new mutable list on each call, so callers may modify it without affecting
		// data.
		return vos;
	}
}
