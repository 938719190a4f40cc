/*
 * Stand-in for the billing SDK's order: the order number it answers with.
 */
package com.mlong.pay.mobile.mlongsecservice.activity.bean;

public class OrderBean {

	private String orderNo;

	public OrderBean(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
