/*
 * Merchant identification request holding identification, merchant and payment data. validate
 * checks the payments first, then the merchant's name, ID card and mobile, and returns null only
 * when every check passes.
 */
package com.zx.datamodels.store.request;

import com.zx.datamodels.store.entity.Identification;
import com.zx.datamodels.store.entity.Merchant;
import com.zx.datamodels.store.entity.Payment;
import com.zx.datamodels.user.request.VCodeCheckRequest;
import com.zx.datamodels.utils.StringUtils;

import java.util.List;

public class MerchantIdentificationRequest extends VCodeCheckRequest {

	private static final long serialVersionUID = 7752077219329343940L;
	
	/**
	 * validate never reads this field, so it may be null.
	 */
	private Identification identification;
	private Merchant merchant;
	private List<Payment> payments;
	
	public MerchantIdentificationRequest() {
		super();
	}

	public List<Payment> getPayments() {
		return payments;
	}

	public void setPayments(List<Payment> payments) {
		this.payments = payments;
	}
	
	public Identification getIdentification() {
		return identification;
	}

	public void setIdentification(Identification identification) {
		this.identification = identification;
	}

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	@Override
	public String validate() {
		
		// One payment whose card number is empty fails here, before any merchant field is looked
		// at, even when the merchant is also missing.
		if(this.payments==null||this.payments.isEmpty()){
			return "必须添加支付信息";
		}else{
			for(Payment payment: this.payments){
				if(StringUtils.isEmpty(payment.getCardNumber())){
					return "支付账号不能为空";
				}
			}
		}
		
		// The null check guards the two later getter calls. All three merchant checks share one
		// message, so the caller cannot tell which field was missing.
		if(merchant == null || StringUtils.isEmpty(merchant.getMerchantName())){
			return "请输入完整的认证信息, 包括姓名，身份证信息，电话";
		}
		if(StringUtils.isEmpty(merchant.getMerchantIdCard())){
			return "请输入完整的认证信息, 包括姓名，身份证信息，电话";
		}
		if(StringUtils.isEmpty(merchant.getMerchantMobile())){
			return "请输入完整的认证信息, 包括姓名，身份证信息，电话";
		}
		
		return null;
		
	}

}
