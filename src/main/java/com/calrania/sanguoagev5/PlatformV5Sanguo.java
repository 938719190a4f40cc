/*
 * Connects the app to the platform SDK. init passes the APP_ID manifest value and the DEBUG flag
 * to the SDK, and login opens the SDK sign-in with a callback. A non-empty session id from that
 * callback is kept as the user id, and Sanguo's content is switched to its web view, which loads
 * Sanguo's url. Until that happens getUserId returns null.
 */
package com.calrania.sanguoagev5;

import android.content.pm.PackageManager;

import com.cydetra.gamesdk.VG_GameCenter;
import com.cydetra.gamesdk.callback.VG_UserCheckCallBack;

public class PlatformV5Sanguo implements PlatformV5 {

	private String userId;

	@Override
	public void init() {
		try {
			// Bundle.getInt gives 0 when APP_ID is absent, so the SDK then gets "0"; the id is
			// sent as a decimal string, e.g. 100001 becomes "100001".
			int appId = Sanguo.instance.getPackageManager().getApplicationInfo(Sanguo.instance.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt("APP_ID");
			VG_GameCenter.getInstance().initSDK(Sanguo.instance, String.valueOf(appId), SanguoEnvironment.DEBUG);
		} catch (PackageManager.NameNotFoundException e) {
			// Only NameNotFoundException is caught; it is printed and initSDK is not called.
			e.printStackTrace();
		}
	}

	@Override
	public void login() {
		VG_GameCenter.login(Sanguo.instance, new VG_UserCheckCallBack() {
			@Override
			public void onUserCheck(String sid) {
				// 取消登录时没有 sid，留在登录界面
				if (sid != null && sid.length() > 0) {
					// Each successful callback overwrites the id, so a later sign-in as another
					// player replaces it.
					userId = sid;
					Sanguo.instance.setContentView(Sanguo.instance.mWebView);
					Sanguo.instance.mWebView.loadUrl(Sanguo.instance.url);
				}
			}
		});
	}

	@Override
	public String getUserId() {
		return userId;
	}
}
