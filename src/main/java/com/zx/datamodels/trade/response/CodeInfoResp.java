/*
 * Wraps a list of per-code rows whose values arrive as strings, plus an int marketId, and converts
 * them into CodeInfoVo objects. toVos walks the rows in list order. It trims the code and name
 * text and hands the numeric text to the ParseUtils parse helpers. It also copies each row's error
 * text, which Data inherits from ErrorInfoResp. The list has to be filled, through setData or the
 * Data setters, before toVos is called, because toVos reads only this list.
 */
package com.zx.datamodels.trade.response;

import com.zx.datamodels.trade.common.vo.CodeInfoVo;
import com.zx.datamodels.utils.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeInfoResp extends HSResponse {
	private static final long serialVersionUID = 8469134882205444286L;
	/**
	 * Starts as an empty list, so toVos on a fresh instance returns an empty list. Whatever is
	 * passed to setData replaces it, and toVos iterates it directly, so it must not be null.
	 */
	private List<Data> data = new ArrayList<Data>();

	/**
	 * Returns a new list with exactly one vo per row, in the same order: three rows give three
	 * vos. otcinternal_code, ref_value, margin_rate, fine_rate and otcfund_frozen are not copied,
	 * so they exist only on Data.
	 */
	public List<CodeInfoVo> toVos() {
		List<CodeInfoVo> vos = new ArrayList<CodeInfoVo>();
		for (Data d : data) {
			CodeInfoVo vo = new CodeInfoVo();
			vo.setMarketId(d.marketId);
			vo.setOtcexchType(d.otcexch_type);
			vo.setOtcCode(ParseUtils.trimToEmpty(d.otc_code));
			vo.setOtcName(ParseUtils.trimToEmpty(d.otc_name));
			// Unit fields become int, floatnum and both prices become double, and the high and low
			// amounts become long through safePaseLong.
			vo.setBuyUnit(ParseUtils.safeParseInt(d.buy_unit));
			vo.setFloatnum(ParseUtils.safeParseDouble(d.floatnum));
			vo.setStoreUnit(ParseUtils.safeParseInt(d.store_unit));
			vo.setUpPrice(ParseUtils.safeParseDouble(d.up_price));
			vo.setDownPrice(ParseUtils.safeParseDouble(d.down_price));
			vo.setHighAmount(ParseUtils.safePaseLong(d.high_amount));
			vo.setLowAmount(ParseUtils.safePaseLong(d.low_amount));
			// otc_type and otcexch_type pass through as raw strings, with no trimming or parsing.
			vo.setOtcType(d.otc_type);
			// Goes through the inherited getter because error_info is private to ErrorInfoResp.
			vo.setErrorInfo(d.getError_info());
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
	 * Non-static inner class, so creating an instance requires an enclosing CodeInfoResp.
	 * HolderInfoResp.Data, by contrast, is static. Each instance holds one row's raw values.
	 */
	public class Data extends ErrorInfoResp {
		private String otcinternal_code;
		private String otcexch_type;
		private String otc_code;
		private String otc_name;
		private String buy_unit;
		private String floatnum;
		private String store_unit;
		private String up_price;
		private String down_price;
		private String high_amount;
		private String low_amount;
		private String otc_type;
		private String ref_value;
		private String margin_rate;
		private String fine_rate;
		private String otcfund_frozen;
		/**
		 * The only field that is not a String, so toVos copies it without parsing.
		 */
		private int marketId;
		
		public int getMarketId() {
			return marketId;
		}

		public void setMarketId(int marketId) {
			this.marketId = marketId;
		}
		public String getOtcinternal_code() {
			return otcinternal_code;
		}

		public void setOtcinternal_code(String otcinternal_code) {
			this.otcinternal_code = otcinternal_code;
		}

		public String getOtcexch_type() {
			return otcexch_type;
		}

		public void setOtcexch_type(String otcexch_type) {
			this.otcexch_type = otcexch_type;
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

		public String getBuy_unit() {
			return buy_unit;
		}

		public void setBuy_unit(String buy_unit) {
			this.buy_unit = buy_unit;
		}

		public String getFloatnum() {
			return floatnum;
		}

		public void setFloatnum(String floatnum) {
			this.floatnum = floatnum;
		}

		public String getStore_unit() {
			return store_unit;
		}

		public void setStore_unit(String store_unit) {
			this.store_unit = store_unit;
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

		public String getHigh_amount() {
			return high_amount;
		}

		public void setHigh_amount(String high_amount) {
			this.high_amount = high_amount;
		}

		public String getLow_amount() {
			return low_amount;
		}

		public void setLow_amount(String low_amount) {
			this.low_amount = low_amount;
		}

		public String getOtc_type() {
			return otc_type;
		}

		public void setOtc_type(String otc_type) {
			this.otc_type = otc_type;
		}

		public String getRef_value() {
			return ref_value;
		}

		public void setRef_value(String ref_value) {
			this.ref_value = ref_value;
		}

		public String getMargin_rate() {
			return margin_rate;
		}

		public void setMargin_rate(String margin_rate) {
			this.margin_rate = margin_rate;
		}

		public String getFine_rate() {
			return fine_rate;
		}

		public void setFine_rate(String fine_rate) {
			this.fine_rate = fine_rate;
		}

		public String getOtcfund_frozen() {
			return otcfund_frozen;
		}

		public void setOtcfund_frozen(String otcfund_frozen) {
			this.otcfund_frozen = otcfund_frozen;
		}

	}
}
