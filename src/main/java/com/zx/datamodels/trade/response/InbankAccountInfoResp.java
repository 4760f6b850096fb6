/*
 * Holds bank account rows and converts each one into an InbankAccountInfoVo. The bank number, name
 * and account come from the BankInfo superclass of Data, and only the name goes through
 * ParseUtils.transBankName. Data adds a remark string.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.InbankAccountInfoVo;
import com.zx.datamodels.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class InbankAccountInfoResp extends HSResponse {
	private static final long serialVersionUID = 6935881438746188157L;
	private List<Data> data = new ArrayList<Data>();

	public List<InbankAccountInfoVo> toVos(){
		// Presized to data.size() because exactly one vo is added per row.
		List<InbankAccountInfoVo> vos = new ArrayList<InbankAccountInfoVo>(data.size());
		for(Data d : data){
			InbankAccountInfoVo vo = new InbankAccountInfoVo();
			vo.setBankNo(d.getBank_no());
			// The bank name is translated, while the number and account are copied unchanged.
			vo.setBankName(ParseUtils.transBankName(d.getBank_name()));
			vo.setBankAccount(d.getBank_account());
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
	 * Non-static inner class, so an enclosing InbankAccountInfoResp is needed to create one. The
	 * bank fields come through BankInfo accessors.
	 */
	public class Data extends BankInfo {
		private static final long serialVersionUID = -2604825221961074033L;
		private String remark;

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}
}
