/*
 * Stand-in for the billing SDK's answer callback.
 */
package com.mlong.pay.mobile.mlongsecservice.callback;

public interface OnPayCallbackListener<T> {

	void callback(int retCode, T result);
}
