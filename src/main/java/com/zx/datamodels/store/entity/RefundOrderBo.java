/*
 * Carries one refund order for a list view: the order itself, who started the refund as a free
 * string, and whether it has been commented.
 */
package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 退款订单的bo类
 */
public class RefundOrderBo implements Serializable{

    private static final long serialVersionUID = 592504348297471543L;
    
    private String initiator;
    // 订单
    private Order order;
    // 是否已评论
    private boolean commented;
                     
    public String getInitiator() {
        return initiator;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Primitive flag, so it reads false until set.
     */
    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }
}
