/*
 * The platform SDK's calls: initSDK first, then login or checkUser for a session id, startPay for
 * payments, and the methods for the floating controller view. GameSdkTest shows getSid returning
 * the signed-in session id. It also shows checkUser answering that same id when it matches the
 * current one and null when it does not. startPay reports a code and the order back through its
 * listener.
 */
package com.cydetra.gamesdk.vinterface;

import android.app.Activity;
import android.content.Context;

import com.mlong.pay.api.android.PayRequest;
import com.mlong.pay.mobile.mlongsecservice.activity.bean.OrderBean;
import com.mlong.pay.mobile.mlongsecservice.callback.OnPayCallbackListener;
import com.cydetra.gamesdk.callback.VG_UserCheckCallBack;

public interface IGameCenter {

	void initSDK(Context mContext, String productId, boolean isDebug);

	void login(Activity context, VG_UserCheckCallBack callback);

	void checkUser(Context mContext, String sid, VG_UserCheckCallBack callback);

	String getSid(Context mContext);

	void setCallback(VG_UserCheckCallBack callback);

	void startPay(PayRequest payParams, Activity activity, OnPayCallbackListener<OrderBean> onPayCallbackListener);

	/**
	 * x and y place the controller view; removeControllerView takes it away again.
	 */
	void pushControllerViewToWindow(Activity mContext, int x, int y, boolean isFullScreen);

	void removeControllerView();

	void saveUserInfo(Context mContext, String user);

	String checkPlatformApk(Context mContext, String u);

	String getSDKVersion();

	void setAppId(int appId);

	String getDexUrl();
}
