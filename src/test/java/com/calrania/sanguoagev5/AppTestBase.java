/*
 * Base for the Robolectric tests. Before each test it clears the static singletons of Sanguo and
 * the SDK, starts a new GameServer and gives the device a connected Wi-Fi network; after each test
 * the server stops. The helpers drive the app the way a user would. startSanguo launches the
 * activity and waits for the version check, openStarted and signIn follow the SDK login screen,
 * and waitFor pumps the main looper while background threads answer.
 */
package com.calrania.sanguoagev5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calrania.sanguoagev5.host.GameServer;
import com.cydetra.gamesdk.VG_GameCenter;
import com.cydetra.gamesdk.VG_InitCode;
import com.cydetra.gamesdk.VG_LoginActivity;
import com.cydetra.gamesdk.impl.VG_GameCenterImpl;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the game-server stand-in, gives the device Wi-Fi and clears the app's statics. */
public abstract class AppTestBase {

	protected GameServer server;

	@Before
	public void startDevice() throws Exception {
		// Statics outlive a test, so without these resets the next test would reuse the previous
		// test's activity and SDK singletons instead of building its own.
		Sanguo.instance = null;
		for (Class<?> c : new Class<?>[] { VG_GameCenter.class, VG_GameCenterImpl.class }) {
			setStatic(c, "instance", null);
		}
		setStatic(VG_GameCenter.class, "gameCenter", null);
		setStatic(VG_InitCode.class, "mInitCodeInstance", null);
		// Sanguo later reports the version given here; BridgeTest expects "3.0.0" from getVersion.
		server = new GameServer("3.0.0");
		setNetwork(true);
	}

	@After
	public void stopServer() {
		// JUnit runs this after a failing test too, so every test starts with its own server.
		server.stop();
	}

	/**
	 * Reflection reaches private static fields, and the null receiver passed to set makes it a
	 * static write.
	 */
	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static void setNetwork(boolean connected) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// With connected false only the default-network flag is cleared; Wi-Fi info set earlier
		// stays in place.
		shadowOf(cm).setDefaultNetworkActive(connected);
		if (connected) {
			NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI");
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
			shadowOf(cm).setActiveNetworkInfo(wifi);
		}
	}

	/** A connected network of the given type, with the type name that a device gives it. */
	protected static NetworkInfo network(int type, String name) throws Exception {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// mTypeName is the field that getTypeName returns, so it is set by reflection; BridgeTest
		// relies on the names "WIFI" and "MOBILE".
		Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
		typeName.setAccessible(true);
		typeName.set(info, name);
		return info;
	}

	/** Starts Sanguo and lets its version check answer: the SDK login starts or a dialog shows. */
	protected static Sanguo startSanguo() throws InterruptedException {
		// setup runs create, start, postCreate, resume and visible, so the version check has
		// already begun when the wait starts.
		Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A ProgressDialog is left out because it shows while the check is still pending; only
			// a started activity or another showing dialog means the check has answered.
			return shadowOf(sanguo).peekNextStartedActivity() != null
					|| d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return sanguo;
	}

	/** Opens the activity that the given one started last, as the device would. */
	protected static <T extends Activity> T openStarted(Activity from, Class<T> type) throws InterruptedException {
		// peek waits without consuming; getNextStartedActivity then removes the intent, so a later
		// call sees the next one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Signs in on the SDK login screen that the given activity opened. */
	protected static VG_LoginActivity signIn(Activity from, String name) throws InterruptedException {
		return signIn(openStarted(from, VG_LoginActivity.class), name);
	}

	protected static VG_LoginActivity signIn(VG_LoginActivity login, String name) {
		// Expects the login form as the first child of the content view, with the name field at
		// index 0 and the button at index 1; any other layout fails with a ClassCastException.
		ViewGroup form = (ViewGroup) login.findViewById(android.R.id.content);
		ViewGroup fields = (ViewGroup) form.getChildAt(0);
		((EditText) fields.getChildAt(0)).setText(name);
		((Button) fields.getChildAt(1)).performClick();
		// Runs the work that the click posted to the main looper before returning.
		idle();
		return login;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background threads answer), at most 20 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 20 s in nanoseconds; nanoTime is used because wall-clock changes do not affect it.
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			// The sleep gives background threads time to answer, and idle then runs what they
			// posted to the main looper.
			Thread.sleep(20);
			idle();
		}
	}

	protected static View root(Activity a) {
		return a.findViewById(android.R.id.content);
	}
}
