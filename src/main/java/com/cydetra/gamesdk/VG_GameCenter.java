/*
 * Facade the host game calls for login, user checks, payment and the floating controller view,
 * forwarding each call to an IGameCenter implementation loaded from dynamically loaded code.
 * initSDK must run first: it stores the context, has VG_InitCode build the class loader, and
 * fetches the implementation through its static getInstance method. Until that succeeds, login and
 * checkUser do nothing, while the other forwarders use the static field directly.
 */
package com.cydetra.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.mlong.pay.api.android.PayRequest;
import com.mlong.pay.mobile.mlongsecservice.activity.bean.OrderBean;
import com.mlong.pay.mobile.mlongsecservice.callback.OnPayCallbackListener;
import com.cydetra.gamesdk.callback.VG_UserCheckCallBack;
import com.cydetra.gamesdk.vinterface.IGameCenter;

import java.lang.reflect.Method;

public class VG_GameCenter {

	/**
	 * Shared by every static and instance method; null until getGameCenter loads it.
	 */
	private static IGameCenter gameCenter;

	private static VG_GameCenter instance;
	private Context mContext;

	private static final String TAG = "VG_GameCenter";
	public static String currentPushType;

	private VG_GameCenter() {

	}

	public static VG_GameCenter getInstance() {
		if (instance == null) {
			instance = new VG_GameCenter();
		}

		return instance;
	}

	/**
	 * Returns the cached implementation, or loads it once mContext is set; any load failure is
	 * printed and yields null, leaving the field null so the next call tries again.
	 */
	public IGameCenter getGameCenter() {
		if (gameCenter != null) {
			return gameCenter;
		}
		try {
			if (mContext == null)
				return null;
			VG_InitCode initCode = VG_InitCode.getNetInstance(mContext);
			initCode.init();
			// The class is resolved through the loader built by init, not through the app's own
			// class loader.
			Class<?> clazz = initCode.dcl.loadClass("com.cydetra.gamesdk.impl.VG_GameCenterImpl");
			Method m = clazz.getMethod("getInstance");
			gameCenter = (IGameCenter) m.invoke(null);
			return gameCenter;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
	public static void login(Activity context, VG_UserCheckCallBack callback) {
		if (gameCenter != null) gameCenter.login(context, callback);
	}
	
	public static void checkUser(Context mContext, String sid ,VG_UserCheckCallBack callback) {
		if (gameCenter != null) gameCenter.checkUser(mContext, sid, callback);
	}
	
	public String getSid(Context mContext) {
		return gameCenter.getSid(mContext);
	}

	
	public void startPay(PayRequest payParams, Activity activity,
			OnPayCallbackListener<OrderBean> onPayCallbackListener) {
		gameCenter.startPay(payParams, activity, onPayCallbackListener);
	}


	/**
	 * The context must be stored before getGameCenter runs, because loading returns null while
	 * mContext is null.
	 */
	public void initSDK(Context mContext, String productId, boolean isDebug) {
		this.mContext = mContext;
		getGameCenter();
		if (gameCenter != null) gameCenter.initSDK(mContext, productId, isDebug);
	}

	public void pushControllerViewToWindow(Activity mContext, int x , int y, boolean isFullScreen) {
		gameCenter.pushControllerViewToWindow(mContext, x, y, isFullScreen);
	}

	public void removeControllerView() {
		gameCenter.removeControllerView();
	}
	
	
	public void saveUserInfo(Context mContext, String user) {
		
		gameCenter.saveUserInfo(mContext, user);
	}
	
	
	public static String checkPlatformApk(Context mContext,String u) {
		return gameCenter.checkPlatformApk(mContext, u);
	}
	
	
}
