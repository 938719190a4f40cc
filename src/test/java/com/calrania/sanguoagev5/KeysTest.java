/*
 * Checks the hardware keys on Sanguo. Back shows an exit dialog that cancel closes. Menu shows a
 * dialog whose cancel keeps the current page and whose ok reloads the login page.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeysTest extends AppTestBase {

	@Test
	public void backKeyAsksToExitAndCancelClosesTheDialog() throws Exception {
		Sanguo sanguo = startSanguo();

		// The key event goes straight to onKeyDown, with no window to dispatch it.
		sanguo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The ok button is shown, so the dialog really offers to exit.
		assertTrue(exit.findViewById(R.id.btn_ok).isShown());
		exit.findViewById(R.id.btn_cancel).performClick();
		assertFalse(exit.isShowing());
	}

	@Test
	public void menuKeyReloadsTheLoginPageOrCloses() throws Exception {
		Sanguo sanguo = startSanguo();
		signIn(sanguo, "zhangfei");
		// Loading another page first makes the reload by ok visible in the last loaded url.
		sanguo.mWebView.loadUrl("file:///android_asset/other.html");
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);

		sanguo.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel leaves the web view on the page it already had.
		assertEquals("file:///android_asset/other.html", shadowOf(sanguo.mWebView).getLastLoadedUrl());

		sanguo.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// Ok loads the login page from the app's assets.
		assertEquals("file:///android_asset/loginv5.html", shadowOf(sanguo.mWebView).getLastLoadedUrl());
	}
}
