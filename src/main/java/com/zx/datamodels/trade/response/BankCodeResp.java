/*
 * Holds the bank-account rows returned by a query and converts them into view objects, one per row
 * and in the same order. Only the bank name goes through a translation helper; every other field
 * is copied unchanged as a string.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.BankCodeVo;
import com.zx.datamodels.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class BankCodeResp extends HSResponse {

	private static final long serialVersionUID = -858910557460393894L;

	/**
	 * Starts as an empty list, so toVos returns an empty list when no rows were set. If setData
	 * replaces it with null, toVos throws on data.size().
	 */
	private List<Data> data = new ArrayList<Data>();
	
	public List<BankCodeVo> toVos() {
		List<BankCodeVo> vos = new ArrayList<BankCodeVo>(data.size());
		for (Data d : data) {
			BankCodeVo vo = new BankCodeVo();
			vo.setBankName(ParseUtils.transBankName(d.bank_name));
			vo.setBankNo(d.bank_no);
			vo.setMoneyType(d.money_type);
			vo.setBankAccount(d.bank_account);
			vo.setBkaccountStatus(d.bkaccount_status);
			vo.setBkaccountRights(d.bkaccount_rights);
			vo.setBankPasswordRequire(d.bank_password_require);
			vos.add(vo);
		}
		return vos;
	}

	/**
	 * Non-static inner class, so a row can only be created through an enclosing response instance.
	 * toVos reads its fields directly rather than through the getters.
	 */
	public class Data extends ErrorInfoResp {
		private String bank_name;
		private String bank_no;
		private String money_type;
		private String bank_account;
		private String bkaccount_status;
		private String bkaccount_rights;
		private String bank_password_require;

		public String getBank_name() {
			return bank_name;
		}

		public void setBank_name(String bank_name) {
			this.bank_name = bank_name;
		}

		public String getBank_no() {
			return bank_no;
		}

		public void setBank_no(String bank_no) {
			this.bank_no = bank_no;
		}

		public String getMoney_type() {
			return money_type;
		}

		public void setMoney_type(String money_type) {
			this.money_type = money_type;
		}

		public String getBank_account() {
			return bank_account;
		}

		public void setBank_account(String bank_account) {
			this.bank_account = bank_account;
		}

		public String getBkaccount_status() {
			return bkaccount_status;
		}

		public void setBkaccount_status(String bkaccount_status) {
			this.bkaccount_status = bkaccount_status;
		}

		public String getBkaccount_rights() {
			return bkaccount_rights;
		}

		public void setBkaccount_rights(String bkaccount_rights) {
			this.bkaccount_rights = bkaccount_rights;
		}

		public String getBank_password_require() {
			return bank_password_require;
		}

		public void setBank_password_require(String bank_password_require) {
			this.bank_password_require = bank_password_require;
		}

	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

}
