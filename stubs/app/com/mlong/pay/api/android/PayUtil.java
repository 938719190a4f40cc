/*
 * Stand-in for the billing SDK's entry point. No billing service can be had here:
 * it logs the request it is asked to bill and always answers unpaid.
 */
package com.mlong.pay.api.android;

import android.app.Activity;
import android.util.Log;

import com.mlong.pay.mobile.mlongsecservice.activity.bean.OrderBean;
import com.mlong.pay.mobile.mlongsecservice.callback.OnPayCallbackListener;

public class PayUtil {

	/** Answer code for a payment that was not made (0 and 1 are paid). */
	public static final int UNPAID = 2;

	public static void startPay(PayRequest request, Activity activity, OnPayCallbackListener<OrderBean> listener) {
		Log.i("PayUtil", "pay request: " + request);
		listener.callback(UNPAID, new OrderBean(request.getExOrderNo()));
	}
}
