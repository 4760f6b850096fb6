/*
 * Holds rows of bank transfer history and converts each into an InbankHistoryWaterVo. Bank fields
 * come from the BankInfo superclass, and the bank name goes through ParseUtils.transBankName.
 * entrust_time and init_date are parsed to int, and the two balances are parsed to double.
 * business_type is normalized so that "1" and "2" become "01" and "02". The other strings,
 * trans_name, client_id and remark among them, are copied unchanged, and serial_no is not copied.
 * toVos reads only the data list.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.InbankHistoryWaterVo;
import com.zx.datamodels.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class InbankHistoryWaterResp extends HSResponse {
	private static final long serialVersionUID = -2015498455952543565L;
	private List<Data> data = new ArrayList<Data>();

	public List<InbankHistoryWaterVo> toVos(){
		// Presized to data.size() because the loop adds exactly one vo per row.
		List<InbankHistoryWaterVo> vos = new ArrayList<InbankHistoryWaterVo>(data.size());
		for(Data d : data){
			InbankHistoryWaterVo vo = new InbankHistoryWaterVo();
			vo.setBranchNo(d.branch_no);
			vo.setFundAccount(d.fund_account);
			vo.setBankNo(d.getBank_no());
			vo.setBankName(ParseUtils.transBankName(d.getBank_name()));
			vo.setBankAccount(d.getBank_account());
			vo.setEntrustNo(d.entrust_no);
			// The entrust time string is stored as an int via safeParseInt.
			vo.setEntrustTime(ParseUtils.safeParseInt(d.entrust_time));
			vo.setEntrustStatus(d.entrust_status);
			
			vo.setBusinessType(d.business_type);
			// Rewrites only the exact strings "1" and "2". For example, "1" becomes "01", while
			// "01", "3" or null keep their raw value. The constant is the receiver of equals, so a
			// null business_type takes the else branch instead of throwing.
			if ("1".equals(d.business_type)) {
				vo.setBusinessType("01");
			} else if ("2".equals(d.business_type)) {
				vo.setBusinessType("02");
			} else {
				vo.setBusinessType(d.business_type);
			}
			// The vo's business name comes from trans_name, not from any business_* field.
			vo.setBusinessName(d.trans_name);
			vo.setSourceFlag(d.source_flag);
			vo.setMoneyType(d.money_type);
			// Both occur and post balances become doubles through safeParseDouble.
			vo.setOccurBalance(ParseUtils.safeParseDouble(d.occur_balance));
			vo.setPostBalance(ParseUtils.safeParseDouble(d.post_balance));
			vo.setCancelInfo(d.cancel_info);
			vo.setBankErrorInfo(d.bank_error_info);
			vo.setPositionStr(d.position_str);
			// The vo's trade date is init_date parsed to an int.
			vo.setTradeDate(ParseUtils.safeParseInt(d.init_date));
			vo.setClientId(d.client_id);
			vo.setRemark(d.remark);

			vos.add(vo);
		}
		return vos;
	}
	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so an enclosing InbankHistoryWaterResp is needed to create one. It
	 * extends BankInfo for the bank number, name and account. serial_no is held here but never
	 * mapped by toVos.
	 */
	public class Data extends BankInfo {
		private static final long serialVersionUID = 7789289603963266716L;
		private String branch_no;
		private String serial_no;
		private String client_id;
		private String fund_account;
		private String trans_name;
		private String entrust_no;
		private String business_type;
		private String source_flag;
		private String money_type;
		private String occur_balance;
		private String post_balance;
		private String entrust_time;
		private String entrust_status;
		private String cancel_info;
		private String bank_error_info;
		private String init_date;
		private String position_str;
		private String remark;

		public String getBranch_no() {
			return branch_no;
		}

		public void setBranch_no(String branch_no) {
			this.branch_no = branch_no;
		}

		public String getSerial_no() {
			return serial_no;
		}

		public void setSerial_no(String serial_no) {
			this.serial_no = serial_no;
		}

		public String getClient_id() {
			return client_id;
		}

		public void setClient_id(String client_id) {
			this.client_id = client_id;
		}

		public String getFund_account() {
			return fund_account;
		}

		public void setFund_account(String fund_account) {
			this.fund_account = fund_account;
		}

		public String getTrans_name() {
			return trans_name;
		}

		public void setTrans_name(String trans_name) {
			this.trans_name = trans_name;
		}

		public String getEntrust_no() {
			return entrust_no;
		}

		public void setEntrust_no(String entrust_no) {
			this.entrust_no = entrust_no;
		}

		public String getBusiness_type() {
			return business_type;
		}

		public void setBusiness_type(String business_type) {
			this.business_type = business_type;
		}

		public String getSource_flag() {
			return source_flag;
		}

		public void setSource_flag(String source_flag) {
			this.source_flag = source_flag;
		}

		public String getMoney_type() {
			return money_type;
		}

		public void setMoney_type(String money_type) {
			this.money_type = money_type;
		}

		public String getOccur_balance() {
			return occur_balance;
		}

		public void setOccur_balance(String occur_balance) {
			this.occur_balance = occur_balance;
		}

		public String getPost_balance() {
			return post_balance;
		}

		public void setPost_balance(String post_balance) {
			this.post_balance = post_balance;
		}

		public String getEntrust_time() {
			return entrust_time;
		}

		public void setEntrust_time(String entrust_time) {
			this.entrust_time = entrust_time;
		}

		public String getEntrust_status() {
			return entrust_status;
		}

		public void setEntrust_status(String entrust_status) {
			this.entrust_status = entrust_status;
		}

		public String getCancel_info() {
			return cancel_info;
		}

		public void setCancel_info(String cancel_info) {
			this.cancel_info = cancel_info;
		}

		public String getBank_error_info() {
			return bank_error_info;
		}

		public void setBank_error_info(String bank_error_info) {
			this.bank_error_info = bank_error_info;
		}

		public String getInit_date() {
			return init_date;
		}

		public void setInit_date(String init_date) {
			this.init_date = init_date;
		}

		public String getPosition_str() {
			return position_str;
		}

		public void setPosition_str(String position_str) {
			this.position_str = position_str;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

	}
}
