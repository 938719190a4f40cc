/*
 * Starts Sanguo for each test and calls the bridge methods directly, as page scripts would. It
 * checks device details, stored account values that survive a restart, quick guest accounts, and
 * the page helpers for dialogs, toasts, links, proxy urls and relogin.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The methods that the game's pages call through the bridge "sanguo". */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppTestBase {

	@Test
	public void deviceInformation() throws Exception {
		Sanguo sanguo = startSanguo();
		TelephonyManager phone = (TelephonyManager) sanguo.getSystemService(Context.TELEPHONY_SERVICE);
		// These values are set after startup and still come back below, so the bridge reads them
		// at each call rather than caching them at start.
		shadowOf(phone).setDeviceId("860000000000001");
		shadowOf(phone).setSubscriberId("460001234567890");
		shadowOf(phone).setLine1Number("13800000000");
		Settings.Secure.putString(sanguo.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

		assertEquals("android", sanguo.getDeivce());
		assertEquals("WIFI", sanguo.getNetworkFashion());
		// Only the prefix is checked; the model string goes on after BOARD:.
		assertTrue(sanguo.getModel().startsWith("BRAND:" + Build.BRAND + "-PRODUCT:" + Build.PRODUCT + "-BOARD:"));
		assertEquals(Build.PRODUCT, sanguo.getManufacturer());
		// The browser value is the web view's own user agent.
		assertEquals(sanguo.mWebView.getSettings().getUserAgentString(), sanguo.getBrowser());
		assertEquals("unknow", sanguo.getPdeivce());
		assertEquals("860000000000001", sanguo.getIMEI());
		assertEquals("460001234567890", sanguo.getIMSI());
		assertEquals("13800000000", sanguo.getCardinfo());
		assertEquals("a1b2c3", sanguo.getAndroidID());
		// Matches the version that AppTestBase started the GameServer with.
		assertEquals("3.0.0", sanguo.getVersion());
		// getUUID gives the value stored under the key "uuid".
		assertEquals(sanguo.getPre("uuid"), sanguo.getUUID());

		ConnectivityManager cm = (ConnectivityManager) sanguo.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A mobile network named "MOBILE" is reported as "UNKNOWN", and no active network at all
		// as an empty string.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		assertEquals("UNKNOWN", sanguo.getNetworkFashion());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", sanguo.getNetworkFashion());
	}

	@Test
	public void savedAccountIsKeptAcrossARestart() throws Exception {
		Sanguo sanguo = startSanguo();
		// Every value is written once here and read back only after the restart below.
		sanguo.setLastName("name");
		sanguo.setLastPw("pw");
		sanguo.setUsernamePw("un");
		sanguo.setPasswordPw("userpw");
		sanguo.setChannelPw("ch");
		sanguo.setEntertypePw("et");
		sanguo.setServerPw("server");
		sanguo.setPre("key", "pre");
		sanguo.setAPPLS("key", "appls");

		// Clearing the instance and starting a new activity acts as a restart, so the values can
		// only come back from storage that outlives the activity.
		Sanguo.instance = null;
		Sanguo again = startSanguo();

		assertEquals("name", again.getLastName());
		assertEquals("pw", again.getLastPw());
		assertEquals("un", again.getUsernamePw());
		assertEquals("userpw", again.getPasswordPw());
		assertEquals("ch", again.getChannelPw());
		assertEquals("et", again.getEntertypePw());
		assertEquals("server", again.getServerPw());
		assertEquals("pre", again.getPre("key"));
		assertEquals("appls", again.getAPPLS("key"));
	}

	@Test
	public void quickGuestAccount() throws Exception {
		Sanguo sanguo = startSanguo();

		// A new install is not a guest; isGuest reports 1 only while the last name equals a quick
		// uid.
		assertEquals(0, sanguo.isGuest());
		String uid = sanguo.getQuickUid();
		// A quick uid is "sg" followed by eight digits, e.g. sg12345678.
		assertTrue(uid, uid.matches("sg[0-9]{8}"));
		assertTrue(sanguo.getQuickPW().matches("[0-9a-f]{7}"));
		// Each getQuickPW call gives seven new hex digits, so two calls differ.
		assertNotEquals(sanguo.getQuickPW(), sanguo.getQuickPW());
		sanguo.setLastName(uid);
		assertEquals(1, sanguo.isGuest());
		sanguo.setLastName("liubei");
		assertEquals(0, sanguo.isGuest());
	}

	@Test
	public void pageHelpers() throws Exception {
		Sanguo sanguo = startSanguo();

		// The idle calls run any work these helpers posted to the main looper before the dialog
		// state is checked.
		sanguo.startProgress("载入中");
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("载入中", shadowOf((AlertDialog) progress).getMessage());
		sanguo.endProgress();
		idle();
		assertFalse(progress.isShowing());

		sanguo.startBroadCast("国战开始");
		idle();
		assertEquals("国战开始", ShadowToast.getTextOfLatestToast());

		final AtomicBoolean confirmed = new AtomicBoolean();
		// The receiver records the confirmation; clicking the alert's positive button must call
		// it.
		JsResult result = new JsResult(r -> confirmed.set(true));
		// onJsAlert returns true, so this app dialog takes the place of the page's own alert.
		assertTrue(shadowOf(sanguo.mWebView).getWebChromeClient().onJsAlert(sanguo.mWebView, "", "金币不足", result));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("金币不足", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(confirmed.get());

		sanguo.openwyx();
		Intent wyx = shadowOf(sanguo).getNextStartedActivity();
		// openwyx may start other activities first, so the loop skips ahead to the ACTION_VIEW
		// intent.
		while (!Intent.ACTION_VIEW.equals(wyx.getAction())) {
			wyx = shadowOf(sanguo).getNextStartedActivity();
		}
		assertEquals("http://game.weibo.cn", wyx.getDataString());

		// The proxy urls are proxyurl and the port joined as strings, with no separator added.
		sanguo.proxyurl = "http://proxy:";
		sanguo.gameLoginPort = "8001";
		sanguo.gamePlayPort = "8002";
		assertEquals("http://proxy:8001", sanguo.getLoginProxyUrl());
		assertEquals("http://proxy:8002", sanguo.getPlayProxyUrl());

		// a link away from the app's own pages opens in the browser, without the bridges
		WebView web = sanguo.mWebView;
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link to another asset page loads in the same web view, and shouldOverrideUrlLoading
		// still returns true.
		assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/other.html"));
		assertEquals("file:///android_asset/other.html", shadowOf(web).getLastLoadedUrl());
		// An outside link leaves the last loaded url unchanged and goes out as a VIEW intent
		// instead.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.test/"));
		assertEquals("file:///android_asset/other.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://elsewhere.test/", shadowOf(sanguo).getNextStartedActivity().getDataString());

		// relogin replaces the whole content with one LinearLayout, dropping the web view.
		sanguo.relogin();
		ViewGroup content = (ViewGroup) root(sanguo);
		assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
		assertEquals(1, content.getChildCount());
	}
}
