/*
 * Holds client settings: refresh intervals, a feedback topic id, customer service contacts, and a
 * verification-code send path constant. There is no validation, so any int, including zero or a
 * negative value, is kept as set.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

public class SystemConfig implements Serializable {
    private static final long serialVersionUID = 7852377467550662826L;

    /**
     * Has no initializer, so a new instance reports 0 here. REFRESH_INTERVAL below is a separate
     * constant and is not copied into this field.
     */
    private int refreshInterval;
    public static final int REFRESH_INTERVAL = 10;

    private long feedBackTopic;
    private String custumerServiceQQ;
    private String custumerServiceTel;
    /**
     * 60 * 60 evaluates to 3600, the starting value until a setter overrides it.
     */
    private int updateHomeInterval = 60 * 60;
    private int tradeRefreshInterval = 1;

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public long getFeedBackTopic() {
        return feedBackTopic;
    }

    public void setFeedBackTopic(long feedBackTopic) {
        this.feedBackTopic = feedBackTopic;
    }

    public String getCustumerServiceQQ() {
        return custumerServiceQQ;
    }

    public void setCustumerServiceQQ(String custumerServiceQQ) {
        this.custumerServiceQQ = custumerServiceQQ;
    }

    public String getCustumerServiceTel() {
        return custumerServiceTel;
    }

    public void setCustumerServiceTel(String custumerServiceTel) {
        this.custumerServiceTel = custumerServiceTel;
    }

    public int getUpdateHomeInterval() {
        return updateHomeInterval;
    }

    public void setUpdateHomeInterval(int updateHomeInterval) {
        this.updateHomeInterval = updateHomeInterval;
    }

    public int getTradeRefreshInterval() {
        return tradeRefreshInterval;
    }

    public void setTradeRefreshInterval(int tradeRefreshInterval) {
        this.tradeRefreshInterval = tradeRefreshInterval;
    }

    /**
     * A relative path with no host part.
     */
    public static final String VERIFY_CODE_SEND_URL = "/verification/send";
}
