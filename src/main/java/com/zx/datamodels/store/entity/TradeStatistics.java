/*
 * Plain serializable holder of per-product trade figures: quantity, delivered quantity, average
 * price, final turnover, inspection pass rate and the listing's name, title and remark. It has no
 * logic; each field is set and read through its accessor pair, and no value is derived from
 * another.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 交易统计表
 */
public class TradeStatistics implements Serializable {

    private static final long serialVersionUID = -6880334545388007926L;
    /**供求产品名称*/
    private String productName;
    /**产品交易数量总和*/
    private Integer productQuantityTotal;
    /**最终成交平均价格*/
    private Double averagePrice;
    /**交付数量总和*/
    private Integer deliveryQuanlityTotal;
    /**供求信息的标题*/
    private String productTitle;
    /**供求 产品备注*/
    private String productRemark;
    /**验货通过率*/
    private float passRate;
    /**最终成交额 (所有成交额的总和)*/
    private Double finalTurnover;

    /**
     * Held as Double rather than BigDecimal as in the clearing log, so sums carry binary
     * floating-point rounding.
     */
    public Double getFinalTurnover() {
        return finalTurnover;
    }

    public void setFinalTurnover(Double finalTurnover) {
        this.finalTurnover = finalTurnover;
    }

    public Integer getDeliveryQuanlityTotal() {
        return deliveryQuanlityTotal;
    }

    public void setDeliveryQuanlityTotal(Integer deliveryQuanlityTotal) {
        this.deliveryQuanlityTotal = deliveryQuanlityTotal;
    }

    /**
     * passRate is a primitive float, so an unset rate reads as 0.0 and cannot be told apart from a
     * real zero, unlike the nullable numeric fields.
     */
    public float getPassRate() {
        return passRate;
    }

    public void setPassRate(float passRate) {
        this.passRate = passRate;
    }

    public String getProductRemark() {
        return productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public Double getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(Double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getProductQuantityTotal() {
        return productQuantityTotal;
    }

    public void setProductQuantityTotal(Integer productQuantityTotal) {
        this.productQuantityTotal = productQuantityTotal;
    }

}
