/*
 * Holds a list of holder rows and converts each into a HolderInfoVo by copying thirteen string
 * fields unchanged, with no parsing, trimming or name translation. Unlike the other row classes
 * here, Data does not extend ErrorInfoResp, so no error text reaches the vos. toVos reads only the
 * data list, so rows must be supplied first through setData or by filling the default list.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.HolderInfoVo;

import java.util.ArrayList;
import java.util.List;

public class HolderInfoResp extends HSResponse {
	private static final long serialVersionUID = 5352096018072412995L;
	/**
	 * Empty by default, so toVos on a fresh instance returns an empty list. A null from setData
	 * would make the loop in toVos throw.
	 */
	private List<Data> data = new ArrayList<Data>();

	/**
	 * Produces a new list with one vo per row, in row order. Null fields in a row stay null in its
	 * vo.
	 */
	public List<HolderInfoVo> toVos(){
		List<HolderInfoVo> vos = new ArrayList<HolderInfoVo>();
		for(Data d : data){
			HolderInfoVo vo = new HolderInfoVo();
			vo.setOtcexchType(d.otcexch_type);
			vo.setOtcAccount(d.otc_account);
			vo.setOtcholderKind(d.otcholder_kind);
			vo.setHolderName(d.holder_name);
			vo.setFundAccount(d.fund_account);
			vo.setMainFlag(d.main_flag);
			vo.setHolderStatus(d.holder_status);
			vo.setRegister(d.register);
			// The register and holder rights strings are copied verbatim, like every other field
			// here.
			vo.setHolderRights(d.holder_rights);
			vo.setSeatNo(d.seat_no);
			vo.setAssetProp(d.asset_prop);
			vo.setPhoneCode(d.phone_code);
			vo.setPositionStr(d.position_str);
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
	 * Static nested class, so it can be created without a HolderInfoResp instance, unlike the
	 * inner Data classes in the sibling responses. It has no superclass, so it carries no error
	 * text.
	 */
	public static class Data {

		private String otcexch_type;
		private String otc_account;
		private String otcholder_kind;
		private String holder_name;
		private String fund_account;
		private String main_flag;
		private String holder_status;
		private String register;
		private String holder_rights;
		private String seat_no;
		private String asset_prop;
		private String phone_code;
		/**
		 * Copied into the vo as positionStr without interpretation.
		 */
		private String position_str;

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

		public String getOtcholder_kind() {
			return otcholder_kind;
		}

		public void setOtcholder_kind(String otcholder_kind) {
			this.otcholder_kind = otcholder_kind;
		}

		public String getHolder_name() {
			return holder_name;
		}

		public void setHolder_name(String holder_name) {
			this.holder_name = holder_name;
		}

		public String getFund_account() {
			return fund_account;
		}

		public void setFund_account(String fund_account) {
			this.fund_account = fund_account;
		}

		public String getMain_flag() {
			return main_flag;
		}

		public void setMain_flag(String main_flag) {
			this.main_flag = main_flag;
		}

		public String getHolder_status() {
			return holder_status;
		}

		public void setHolder_status(String holder_status) {
			this.holder_status = holder_status;
		}

		public String getRegister() {
			return register;
		}

		public void setRegister(String register) {
			this.register = register;
		}

		public String getHolder_rights() {
			return holder_rights;
		}

		public void setHolder_rights(String holder_rights) {
			this.holder_rights = holder_rights;
		}

		public String getSeat_no() {
			return seat_no;
		}

		public void setSeat_no(String seat_no) {
			this.seat_no = seat_no;
		}

		public String getAsset_prop() {
			return asset_prop;
		}

		public void setAsset_prop(String asset_prop) {
			this.asset_prop = asset_prop;
		}

		public String getPhone_code() {
			return phone_code;
		}

		public void setPhone_code(String phone_code) {
			this.phone_code = phone_code;
		}

		public String getPosition_str() {
			return position_str;
		}

		public void setPosition_str(String position_str) {
			this.position_str = position_str;
		}

	}
}
