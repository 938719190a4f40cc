/*
 * Declares the callback that receives a requested order's id and server JSON, with success and
 * failure codes.
 */
package com.calrania.sanguoagev5.pay;

import org.json.JSONObject;

/**
 * http返回客户端的回调函数 声明
 * 
 * @ClassName: IPaySanguoCallBack
 * 
 */
public interface IPaySanguoCallBack {

	static final int Response_succes = 1;
	static final int Response_fail = 0;

	void getOrderNo(int response, String orderid, JSONObject result);

}
