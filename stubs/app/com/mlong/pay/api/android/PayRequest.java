/*
 * Stand-in for the billing SDK's pay request: holds what the app sets.
 * The billing service itself is not rebuilt here.
 */
package com.mlong.pay.api.android;

public class PayRequest {

	private String appKey;
	private String appModKey;
	private String appRespPkey;
	private String waresid;
	private int chargePoint;
	private int quantity;
	private String exOrderNo;
	private int price;
	private int keyFlag;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppModKey(String appModKey) {
		this.appModKey = appModKey;
	}

	public void setAppRespPkey(String appRespPkey) {
		this.appRespPkey = appRespPkey;
	}

	public void setWaresid(String waresid) {
		this.waresid = waresid;
	}

	public void setChargePoint(int chargePoint) {
		this.chargePoint = chargePoint;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setExOrderNo(String exOrderNo) {
		this.exOrderNo = exOrderNo;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setKeyFlag(int keyFlag) {
		this.keyFlag = keyFlag;
	}

	@Override
	public String toString() {
		return "waresid=" + waresid + " chargePoint=" + chargePoint + " quantity=" + quantity + " price=" + price
				+ " exOrderNo=" + exOrderNo + " keyFlag=" + keyFlag;
	}

	String getExOrderNo() {
		return exOrderNo;
	}
}
