/*
 * Converts the raw bank-transfer record rows of a response into view objects. It parses the
 * numeric fields, translates the bank and transfer names, and turns the bank's error text into a
 * status message or a failure label. The converted list is then sorted newest first and cut to at
 * most 200 entries. Rows are held in an inner class whose fields toVos reads directly.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.BankTransferWaterVo;
import com.zx.datamodels.trade.request.HSMsgUtils;
import com.zx.datamodels.utils.ParseUtils;
import com.zx.datamodels.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BankTransferWaterResp extends HSResponse {
	private static final long serialVersionUID = -240639454855383026L;

	/**
	 * Empty by default, so toVos on a fresh response returns an empty list.
	 */
	private List<Data> data = new ArrayList<Data>();
	
	public List<BankTransferWaterVo> toVos() {
		// Sized to the row count, because every row yields exactly one view object before sorting
		// and truncation.
		List<BankTransferWaterVo> vos = new ArrayList<BankTransferWaterVo>(data.size());
		for (Data d : data) {
			BankTransferWaterVo vo = new BankTransferWaterVo();
			vo.setBranchNo(d.branch_no);
			vo.setFundAccount(d.fund_account);
			vo.setBankNo(d.bank_no);
			vo.setBankName(ParseUtils.transBankName(d.bank_name));
			vo.setEntrustNo(d.entrust_no);
			vo.setBusinessType(d.business_type);
			// The displayed business name comes from trans_name, while business_type is copied
			// raw.
			vo.setBusinessName(HSMsgUtils.getTransType(d.trans_name));
			vo.setSourceFlag(d.source_flag);
			vo.setMoneyType(d.money_type);
			vo.setMoneyName(d.money_name);
			// Amount, date and time arrive as strings and go through the safe-parse helpers, so
			// their result on blank or malformed text is whatever those helpers return.
			vo.setOccurBalance(ParseUtils.safeParseDouble(d.occur_balance));
			vo.setEntrustStatus(d.entrust_status);
			vo.setEntrustName(d.entrust_name);
			vo.setTradeDate(ParseUtils.safeParseInt(d.init_date));
			vo.setEntrustTime(ParseUtils.safeParseInt(d.entrust_time));
			
			// Two exact success texts map to an empty error and the message 成功. The comparison is
			// exact, so a variant with a different code prefix or extra spaces is not treated as
			// success.
			if (("[000000]SUCCESS".equals(d.bank_error_info)) || ("交易成功".equals(d.bank_error_info))) {
				vo.setErrorInfo("");
				vo.setMsg("成功");
			} else if (StringUtils.isBlank(d.bank_error_info)) {
				vo.setErrorInfo("");
				vo.setMsg("等待银行确认");
			} else {
				// The failure branch sets only errorInfo and does not set msg.
				String errorInfo = d.bank_error_info;
				if (errorInfo != null) {
					// Strips a bracketed code prefix. For "[E01]timeout" the index of ']' is 4, so
					// the error becomes "[失败]timeout". With no ']', the whole text is kept after
					// the label.
					int index = errorInfo.indexOf("]");
					if (index >= 0 && errorInfo.length() > index) {
						vo.setErrorInfo("[失败]" + errorInfo.substring(index + 1));
					} else {
						vo.setErrorInfo("[失败]" + errorInfo);
					}
				} else {
					vo.setErrorInfo("[失败]");
				}
			}
			
			vos.add(vo);
		}
		
		// newest first: by trade date, then by entrust time, both descending
		Collections.sort(vos, new Comparator<BankTransferWaterVo>() {
			@Override
			public int compare(BankTransferWaterVo o1, BankTransferWaterVo o2) {
				// Returns -1 when o1 is newer, so it sorts ahead. Equal date and time give 0, and
				// because Collections.sort is stable such rows keep their input order.
				return o1.getTradeDate() > o2.getTradeDate() ? -1 : (o1.getTradeDate() < o2.getTradeDate() ? 1 : (o1.getEntrustTime() > o2.getEntrustTime() ? -1 : (o1.getEntrustTime() < o2.getEntrustTime() ? 1 : 0)));
			}
		});
		
		// Keeps the newest 200 rows. Fewer rows are returned whole, and subList is a view backed
		// by the sorted list, so changes made through it reach that list.
		return vos.subList(0, Math.min(200, vos.size())) ;
	}

	/**
	 * Raw row with every value kept as a string. It is non-static, so rows exist only through an
	 * enclosing response.
	 */
	public class Data {
		private String branch_no;
		private String fund_account;
		private String bank_no;
		private String bank_name;
		private String entrust_no;
		private String business_type;
		private String trans_name;
		private String source_flag;
		private String money_type;
		private String money_name;
		private String occur_balance;
		
		private String init_date;
		private String entrust_time;
		private String entrust_status;
		private String entrust_name;
		private String cancel_info;
		private String bank_error_info;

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

		public String getTrans_name() {
			return trans_name;
		}

		public void setTrans_name(String trans_name) {
			this.trans_name = trans_name;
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

		public String getMoney_name() {
			return money_name;
		}

		public void setMoney_name(String money_name) {
			this.money_name = money_name;
		}

		public String getOccur_balance() {
			return occur_balance;
		}

		public void setOccur_balance(String occur_balance) {
			this.occur_balance = occur_balance;
		}

		public String getInit_date() {
			return init_date;
		}

		public void setInit_date(String init_date) {
			this.init_date = init_date;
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

		public String getEntrust_name() {
			return entrust_name;
		}

		public void setEntrust_name(String entrust_name) {
			this.entrust_name = entrust_name;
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

	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}

}
