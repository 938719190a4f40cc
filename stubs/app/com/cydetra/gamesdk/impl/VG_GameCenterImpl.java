/*
 * Stand-in for the game-platform SDK's implementation, which the app loads from the asset
 * v5game_dex.jar. The maker's sign-in and billing service is not rebuilt: sign-in takes a
 * name on VG_LoginActivity and makes the sid from it; payment hands on to the billing stand-in.
 */
package com.cydetra.gamesdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mlong.pay.api.android.PayRequest;
import com.mlong.pay.api.android.PayUtil;
import com.mlong.pay.mobile.mlongsecservice.activity.bean.OrderBean;
import com.mlong.pay.mobile.mlongsecservice.callback.OnPayCallbackListener;
import com.cydetra.gamesdk.VG_LoginActivity;
import com.cydetra.gamesdk.callback.VG_UserCheckCallBack;
import com.cydetra.gamesdk.vinterface.IGameCenter;

public class VG_GameCenterImpl implements IGameCenter {

	private static VG_GameCenterImpl instance;

	private VG_UserCheckCallBack callback;
	private String sid;
	private int appId;
	private TextView controllerView;

	public static VG_GameCenterImpl getInstance() {
		if (instance == null) {
			instance = new VG_GameCenterImpl();
		}
		return instance;
	}

	@Override
	public void initSDK(Context mContext, String productId, boolean isDebug) {
	}

	@Override
	public void login(Activity context, VG_UserCheckCallBack callback) {
		this.callback = callback;
		context.startActivity(new Intent(context, VG_LoginActivity.class));
	}

	/** Answers the kept callback once: a sid when signed in, null when the login screen was left. */
	void answer(String newSid) {
		if (newSid != null) {
			sid = newSid;
		}
		VG_UserCheckCallBack c = callback;
		callback = null;
		if (c != null) {
			c.onUserCheck(newSid);
		}
	}

	@Override
	public void checkUser(Context mContext, String sid, VG_UserCheckCallBack callback) {
		callback.onUserCheck(sid != null && sid.equals(this.sid) ? sid : null);
	}

	@Override
	public String getSid(Context mContext) {
		return sid;
	}

	@Override
	public void setCallback(VG_UserCheckCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void startPay(PayRequest payParams, Activity activity, OnPayCallbackListener<OrderBean> listener) {
		PayUtil.startPay(payParams, activity, listener);
	}

	@Override
	public void pushControllerViewToWindow(Activity mContext, int x, int y, boolean isFullScreen) {
		removeControllerView();
		controllerView = new TextView(mContext);
		controllerView.setText("V5");
		controllerView.setTextColor(Color.WHITE);
		controllerView.setBackgroundColor(Color.rgb(0, 102, 204));
		controllerView.setX(x);
		controllerView.setY(y);
		mContext.addContentView(controllerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void removeControllerView() {
		if (controllerView != null && controllerView.getParent() != null) {
			((ViewGroup) controllerView.getParent()).removeView(controllerView);
		}
		controllerView = null;
	}

	@Override
	public void saveUserInfo(Context mContext, String user) {
	}

	/** No platform APK is installed here. */
	@Override
	public String checkPlatformApk(Context mContext, String u) {
		return "";
	}

	@Override
	public String getSDKVersion() {
		return "1.0";
	}

	@Override
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/** Nothing to fetch here. */
	@Override
	public String getDexUrl() {
		return "";
	}
}
