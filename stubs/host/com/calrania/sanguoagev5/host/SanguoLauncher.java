/*
 * Launcher: runs the app in its host, Robolectric, and does the device's part only. It starts
 * the game-server stand-in, gives the device Wi-Fi, launches Sanguo, opens the SDK login screen
 * that the app starts, signs in with the name in -Dsanguo.user, lets the WebView finish its page
 * as a browser would, and prints after each step what the screen shows.
 * Its name keeps it out of surefire's default includes: see the README's start command.
 */
package com.calrania.sanguoagev5.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrania.sanguoagev5.AppTestBase;
import com.calrania.sanguoagev5.Sanguo;
import com.cydetra.gamesdk.VG_LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SanguoLauncher extends AppTestBase {

	@Test
	public void run() throws Exception {
		Sanguo sanguo = startSanguo();
		show("Sanguo started", sanguo);

		String name = System.getProperty("sanguo.user", "guest");
		VG_LoginActivity login = openStarted(sanguo, VG_LoginActivity.class);
		show("SDK login screen", login);
		signIn(login, name);
		show("Signed in as '" + name + "'", login);

		WebView web = sanguo.mWebView;
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		idle();
		show("Game page loaded", sanguo);
		System.out.println("  page reads sanguo.getUserId_2() = " + sanguo.getUserId_2()
				+ ", channel.getChannelID() = '" + sanguo.channel.getChannelID() + "'");
	}

	private static void show(String step, Activity activity) {
		System.out.println("== " + step);
		System.out.println("  activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		tree(activity.getWindow().getDecorView().findViewById(android.R.id.content), "    ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog d = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog) : null;
			System.out.println("  dialog: " + (d == null ? dialog : d.getTitle() + " / " + d.getMessage()));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void tree(View v, String indent) {
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof WebView) {
			line.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				tree(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
