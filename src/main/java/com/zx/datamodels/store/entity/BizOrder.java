package com.zx.datamodels.store.entity;

import java.io.Serializable;

/**
 * 订单的业务包装: the Order together with the other party of the deal (dealer) and the role of
 * the current user in it, as the server describes them.
 */
public class BizOrder implements Serializable {

	private static final long serialVersionUID = 7553507098585928485L;

	private Order order;//订单
	private Long dealerId;//对方用户ID
	private String dealerName;//对方名称
	private String dealerPhone;//对方电话
	private String dealerPosition;//对方身份, 买方/卖方
	private String myPosition;//我的身份

	public BizOrder() {
		super();
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Long getDealerId() {
		return dealerId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getDealerPhone() {
		return dealerPhone;
	}

	public void setDealerPhone(String dealerPhone) {
		this.dealerPhone = dealerPhone;
	}

	public String getDealerPosition() {
		return dealerPosition;
	}

	public void setDealerPosition(String dealerPosition) {
		this.dealerPosition = dealerPosition;
	}

	public String getMyPosition() {
		return myPosition;
	}

	public void setMyPosition(String myPosition) {
		this.myPosition = myPosition;
	}
}
