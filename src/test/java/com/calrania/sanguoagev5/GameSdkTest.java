/*
 * Drives the platform SDK classes directly and through Sanguo. It covers init loading the SDK
 * implementation and sending its update request, session calls after a sign-in on the SDK login
 * screen, and the payment and user-change callbacks. It also covers the SDK screens, both when
 * their implementation class loads and when it cannot be found.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetra.gamesdk.VG_GameCenter;
import com.cydetra.gamesdk.VG_GameDetailActivity;
import com.cydetra.gamesdk.VG_GameNewsActivity;
import com.cydetra.gamesdk.VG_GameUpdateActivity;
import com.cydetra.gamesdk.VG_InitCode;
import com.cydetra.gamesdk.VG_LoginActivity;
import com.cydetra.gamesdk.VG_ModifyUserPwdActivity;
import com.cydetra.gamesdk.VG_UserStateCheck;
import com.cydetra.gamesdk.impl.VG_GameCenterImpl;
import com.mlong.pay.api.android.PayRequest;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game-platform SDK's proxies, as the app and the game call them. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest extends AppTestBase {

	@Test
	public void initLoadsTheSdkWithTheAppIdAndStartsItsUpdate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getNetInstance and init run on the application context, without starting Sanguo.
		VG_InitCode init = VG_InitCode.getNetInstance(context);

		init.init();

		File dexDir = context.getDir("dex", 0);
		// The dex file goes into the app's private "dex" directory under DEX_FILE_NAME.
		assertEquals(new File(dexDir, VG_InitCode.DEX_FILE_NAME), VG_InitCode.dexInternalStoragePath);
		// assertSame shows that the loader returns the very class already on the test class path.
		assertSame(VG_GameCenterImpl.class, init.dcl.loadClass("com.cydetra.gamesdk.impl.VG_GameCenterImpl"));
		Field appId = VG_GameCenterImpl.class.getDeclaredField("appId");
		appId.setAccessible(true);
		// appId is private, so it is read by reflection from the singleton that init configured.
		assertEquals(100001, appId.get(VG_GameCenterImpl.getInstance()));
		// The update request is logged from a background thread, so the test waits for the
		// CustomerHttpClient log entry.
		waitFor(() -> !ShadowLog.getLogsForTag("CustomerHttpClient").isEmpty());
		String update = ShadowLog.getLogsForTag("CustomerHttpClient").get(0).msg;
		// The logged request carries the SDK package name in its JSON and ends with the path of
		// the dex file it writes, v5game_dex.jar in the dex directory.
		assertTrue(update, update.contains("\"packageName\":\"com.cydetra.gamesdk\"")
				&& update.endsWith(dexDir.getAbsolutePath() + "/v5game_dex.jar"));
	}

	@Test
	public void sdkCallsHandOnToTheSignedInSdk() throws Exception {
		Sanguo sanguo = startSanguo();
		signIn(sanguo, "machao");
		VG_GameCenter center = VG_GameCenter.getInstance();
		final List<String> answers = new ArrayList<String>();

		// Signing in as machao gives the session id v5sid-machao.
		assertEquals("v5sid-machao", center.getSid(sanguo));
		// Three checks run: the current sid answers itself, another sid answers null, and the form
		// without a sid answers the current one. The answers arrive asynchronously, so waitFor
		// waits for all three.
		VG_GameCenter.checkUser(sanguo, "v5sid-machao", answers::add);
		VG_UserStateCheck.checkUser(sanguo, "v5sid-other", answers::add);
		VG_UserStateCheck.checkUser(sanguo, answers::add);
		waitFor(() -> answers.size() == 3);
		// The answers are compared in call order.
		assertEquals(Arrays.asList("v5sid-machao", null, "v5sid-machao"), answers);

		PayRequest request = new PayRequest();
		request.setExOrderNo("A100");
		final List<Object> paid = new ArrayList<Object>();
		// The listener gets code 2 and an order whose number is the request's exOrderNo. paid is
		// checked right after startPay returns, so the listener must already have run.
		center.startPay(request, sanguo, (code, order) -> paid.addAll(Arrays.asList(code, order.getOrderNo())));
		assertEquals(Arrays.asList(2, "A100"), paid);
		center.saveUserInfo(sanguo, "machao");
		assertEquals("", VG_GameCenter.checkPlatformApk(sanguo, "machao"));

		// changeUser reopens the login and reports the new sid through the same callback as
		// answers entry 3, and getSid then follows the new player.
		VG_UserStateCheck.changeUser(sanguo, answers::add);
		signIn(sanguo, "huangzhong");
		assertEquals("v5sid-huangzhong", answers.get(3));
		assertEquals("v5sid-huangzhong", center.getSid(sanguo));
	}

	@Test
	public void sdkScreensShowTheirImplementation() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(VG_GameDetailActivity.class,
				VG_GameNewsActivity.class, VG_GameUpdateActivity.class, VG_ModifyUserPwdActivity.class)) {
			// setup runs the full start, so the screen shows its implementation's title as the
			// first child of the content view, e.g. "VG_GameNewsActivityImpl".
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent()).setup();
			TextView title = (TextView) ((ViewGroup) root(controller.get())).getChildAt(0);
			assertEquals(screen.getSimpleName() + "Impl", title.getText().toString());
			if (screen == VG_GameDetailActivity.class) {
				// Only the detail screen also gets a new intent and the back key, which it reports
				// as handled.
				controller.newIntent(new Intent());
				assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK,
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			}
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void aScreenWhoseImplementationCantBeLoadedCloses() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The replacement loader points at a jar that does not exist and has only the bootstrap
		// loader as parent, so it cannot find any SDK implementation class.
		VG_InitCode.getNetInstance(context).dcl = new DexClassLoader("missing.jar",
				context.getDir("dex_out", Context.MODE_PRIVATE).getAbsolutePath(), null, new ClassLoader(null) {
				});
		for (Class<? extends Activity> screen : Arrays.asList(VG_LoginActivity.class, VG_GameDetailActivity.class,
				VG_GameNewsActivity.class, VG_GameUpdateActivity.class, VG_ModifyUserPwdActivity.class)) {
			// create alone is enough, since each screen finishes in onCreate when its
			// implementation fails to load.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent()).create();
			assertTrue(screen.getSimpleName(), controller.get().isFinishing());
			controller.destroy();
		}
	}
}
