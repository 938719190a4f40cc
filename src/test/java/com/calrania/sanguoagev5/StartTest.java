/*
 * Checks what starting Sanguo does. With network it shows the 登录 button, keeps the UUID in
 * preferences, registers the sanguo and channel JavaScript interfaces, sends statistics steps 1
 * and 3, and opens the SDK login screen after the version check answers "0|". The UUID survives a
 * restart, and a new activity after a destroyed one is fully set up. Without network it shows only
 * the network dialog, makes no WebView and sends no statistics.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.cydetra.gamesdk.VG_LoginActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startKeepsTheUuidSendsStatisticsAndChecksTheVersion() throws Exception {
		Sanguo sanguo = startSanguo();

		Button login = (Button) sanguo.findViewById(R.id.v5login);
		assertEquals("登录", login.getText().toString());
		assertEquals(sanguo.getUUID(), sanguo.getPre("uuid"));
		assertSame(sanguo, shadowOf(sanguo.mWebView).getJavascriptInterface("sanguo"));
		assertSame(sanguo.channel, shadowOf(sanguo.mWebView).getJavascriptInterface("channel"));
		// the version check answered "0|": statistics step 3 and the SDK login screen
		Intent next = shadowOf(sanguo).getNextStartedActivity();
		assertEquals(VG_LoginActivity.class.getName(), next.getComponent().getClassName());
		// Statistics arrive asynchronously, so the test waits for both and then compares their
		// steps as a set, in any order.
		waitFor(() -> server.statistics.size() == 2);
		Set<String> steps = new HashSet<String>();
		for (Map<String, String> statistic : server.statistics) {
			steps.add(statistic.get("step"));
			assertEquals(sanguo.getUUID(), statistic.get("uuid"));
			assertEquals("WIFI", statistic.get("networkFashion"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("1", "3")), steps);

		String uuid = sanguo.getUUID();
		// Clearing the static instance lets a new activity start; getting the same UUID shows it
		// is read back rather than made again.
		Sanguo.instance = null;
		assertEquals(uuid, startSanguo().getUUID());
	}

	@Test
	public void anActivityMadeAfterTheFirstWasDestroyedIsSetUpAgain() throws Exception {
		// The first activity is fully destroyed before the second is made, which must still point
		// instance at the new one and set it up.
		Robolectric.buildActivity(Sanguo.class).setup().pause().stop().destroy();

		Sanguo again = startSanguo();

		assertSame(again, Sanguo.instance);
		assertNotNull(again.findViewById(R.id.v5login));
		assertNotNull(again.mWebView);
	}

	@Test
	public void withoutNetworkItAsksToSetUpTheNetwork() throws Exception {
		setNetwork(false);

		Sanguo sanguo = startSanguo();

		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals("设置网络", dialog.getTitle());
		assertEquals("网络错误，请检查手机网络设置。", dialog.getMessage());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(sanguo.mWebView);
		// Nothing signals that no request was sent, so the test waits 300 ms to give any stray
		// statistics time to arrive.
		Thread.sleep(300);
		assertTrue(server.statistics.isEmpty());
	}
}
