/*
 * Serializable record of a payment tied to a user and a merchant: the charging and submitting
 * accounts with their ids, an electronic voucher, the amount, the payment channel, a Byte state
 * and create/update dates. Most members are plain accessors. The String setters trim their input
 * and keep null as null. isAllowModify is the only rule here: it turns the state into a yes/no
 * answer about whether the record may still be changed. Both a merchantId and a full Merchant
 * object are held; nothing in this class keeps the two consistent.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class Margins implements Serializable {
    private static final long serialVersionUID = -226848813427933673L;

    private Long marginId;

    private String chargeAccount;

    private String submitAccount;

    private Integer chargeAccountId;

    private Integer submitAcountId;

    private String electronicVoucher;

    /**
     * Byte status read by isAllowModify: values below 3 allow changes, while 3 and above, or null,
     * do not.
     */
    private Byte state;

    /**
     * Exact decimal amount; it is stored as given, with no scale or sign check.
     */
    private BigDecimal paymentAmount;

    private String updtId;

    private Long userId;

    private String compnayId;

    private Date dateCreated;

    private Date dateUpdated;

    /**
     * Set independently of merchant; changing one does not update the other.
     */
    private Long merchantId;
    /**
     * Stored as a Short with no check that the value is a known channel code.
     */
    private Short paymentChannel;
    private Short identifyService;
    private Merchant merchant;
    public Long getMarginId() {
        return marginId;
    }

    public void setMarginId(Long marginId) {
        this.marginId = marginId;
    }

    public String getChargeAccount() {
        return chargeAccount;
    }

    public void setChargeAccount(String chargeAccount) {
        // Trimming means an all-space account becomes "" rather than null, which differs from an
        // unset value.
        this.chargeAccount = chargeAccount == null ? null : chargeAccount.trim();
    }

    public String getSubmitAccount() {
        return submitAccount;
    }

    public void setSubmitAccount(String submitAccount) {
        this.submitAccount = submitAccount == null ? null : submitAccount.trim();
    }

    public Integer getChargeAccountId() {
        return chargeAccountId;
    }

    public void setChargeAccountId(Integer chargeAccountId) {
        this.chargeAccountId = chargeAccountId;
    }

    public Integer getSubmitAcountId() {
        return submitAcountId;
    }

    public void setSubmitAcountId(Integer submitAcountId) {
        this.submitAcountId = submitAcountId;
    }

    public String getElectronicVoucher() {
        return electronicVoucher;
    }

    public void setElectronicVoucher(String electronicVoucher) {
        // Trimmed like the account fields, with null kept as null.
        this.electronicVoucher = electronicVoucher == null ? null : electronicVoucher.trim();
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getUpdtId() {
        return updtId;
    }

    public void setUpdtId(String updtId) {
        this.updtId = updtId == null ? null : updtId.trim();
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCompnayId() {
        return compnayId;
    }

    public void setCompnayId(String compnayId) {
        this.compnayId = compnayId == null ? null : compnayId.trim();
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }

    public Short getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(Short paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public Short getIdentifyService() {
        return identifyService;
    }

    public void setIdentifyService(Short identifyService) {
        this.identifyService = identifyService;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public boolean isAllowModify(){
        // The null check must come first, because comparing a null Byte with 3 would unbox it and
        // throw NullPointerException. For example, state 2 gives true, state 3 gives false, and a
        // negative byte such as -1 also gives true.
        if(this.state != null && this.state < 3){
            return true;
        }
        return false;
    }
}
