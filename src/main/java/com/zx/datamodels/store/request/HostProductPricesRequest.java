/*
 * Request carrying a list of ProductAvailability quotes and a Boolean flag; validate returns null
 * when every quote passes, or else the message of the first failed check.
 */
package com.zx.datamodels.store.request;

import com.zx.datamodels.common.request.Request;
import com.zx.datamodels.store.entity.ProductAvailability;

import java.util.Date;
import java.util.List;

public class HostProductPricesRequest extends Request {

	private static final long serialVersionUID = -4413271564103421385L;

	private List<ProductAvailability> availabilities;
	/**
	 * Never read by validate, so it may stay null.
	 */
	private Boolean saleBuyFlag;

	public HostProductPricesRequest() {
		super();
	}

	public List<ProductAvailability> getAvailabilities() {
		return availabilities;
	}

	public void setAvailabilities(List<ProductAvailability> availabilities) {
		this.availabilities = availabilities;
	}

	/**
	 * Checks run in order and stop at the first failure: one entry with price 5, quantity 0 and a
	 * future date returns the quantity message, and its date is never checked.
	 */
	@Override
	public String validate() {
		
		if(this.availabilities==null||this.availabilities.isEmpty()){
			return "请求的数据不对, 不存在报价";
		}
		
		for(ProductAvailability availability: this.availabilities){
			if(availability.getProductPrice()==null||availability.getProductPrice()<=0){
				return "您必须提供价格，并且价格不能小于0元";
			}
			if(availability.getQuantity()==null||availability.getQuantity().intValue()<=0){
				return "发布的数量必须要大于0";
			}
			// A date equal to the current instant passes, since only compareTo results below zero
			// are rejected.
			if(availability.getDateAvailable()==null||availability.getDateAvailable().compareTo(new Date())<0){
				return "请输入正确的报价有效期，该日期必须在当前时间之后";
			}
		}
		
		return null;
		
	}

	public Boolean getSaleBuyFlag() {
		return saleBuyFlag;
	}

	public void setSaleBuyFlag(Boolean saleBuyFlag) {
		this.saleBuyFlag = saleBuyFlag;
	}
	
	

}
