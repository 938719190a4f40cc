/*
 * Checks the version check and update flow against a local HTTP server on SanguoEnvironment.PORT.
 * If the server names a newer version, the 版本更新 dialog appears, the file downloads into the files
 * directory with matching progress, and an install intent starts. A failed check or download shows
 * the 更新版本网络出错 dialog, whose button checks again, and so does an answer without the | separator.
 * The checking dialog stays up until a slow answer arrives.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calrania.sanguoagev5.host.GameServer;
import com.cydetra.gamesdk.VG_LoginActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends AppTestBase {

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		server.stop();
		// The server compares version strings, so a latest of 3.1.0 makes its /update answer 1|
		// plus a download address for this app.
		server = new GameServer("3.1.0");
		Sanguo sanguo = startSanguo();

		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本更新", shadowOf(update).getTitle());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the click start the download and show the progress dialog before
		// it is read.
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download runs in the background, so the test waits until the install intent has been
		// started.
		waitFor(() -> shadowOf(sanguo).peekNextStartedActivity() != null);

		Intent install = shadowOf(sanguo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(sanguo.getFilesDir(), apk.getParentFile());
		// The body "update 3.1.0" is 12 bytes, so the progress max and value must both be 12,
		// showing that progress counts the whole file.
		String saved = new String(Files.readAllBytes(apk.toPath()), "UTF-8");
		assertEquals("update 3.1.0", saved);
		assertEquals(saved.length(), progress.getMax());
		assertEquals(saved.length(), progress.getProgress());
	}

	@Test
	public void aFailedDownloadClosesItsProgressAndShowsTheErrorDialog() throws Exception {
		server.stop();
		server = new GameServer("3.1.0");
		Sanguo sanguo = startSanguo();
		// Stopping the server after the check has answered makes only the download request fail.
		server.stop();

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog is taken from the field before waiting, because its closing shows the failure
		// has been handled.
		ProgressDialog progress = sanguo.pBar;
		waitFor(() -> !progress.isShowing());
		assertEquals("更新版本网络出错", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void withoutAnswerTheErrorDialogChecksAgain() throws Exception {
		server.stop();
		// With no server, the check itself fails, so the error dialog shows and no login screen
		// starts.
		Sanguo sanguo = startSanguo();

		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("更新版本网络出错", shadowOf(error).getTitle());
		assertEquals(null, shadowOf(sanguo).getNextStartedActivity());

		// A latest of 3.0.0 gives the answer 0|, so the retry from the error dialog leads to the
		// login screen.
		server = new GameServer("3.0.0");
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(sanguo).peekNextStartedActivity() != null);
		Intent login = shadowOf(sanguo).getNextStartedActivity();
		assertEquals(VG_LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void anAnswerWithoutTheSeparatorShowsTheErrorDialog() throws Exception {
		// The body is the single byte 0 with no |, so it can't be split into its two parts and
		// counts as an error.
		HttpServer other = answerVersionCheck(ex -> {
			ex.sendResponseHeaders(200, 1);
			ex.getResponseBody().write('0');
			ex.close();
		});
		try {
			startSanguo();
			assertEquals("更新版本网络出错", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		} finally {
			// Stopping in finally frees the port for the next test even when the assertion fails.
			other.stop(0);
		}
	}

	@Test
	public void theScreenAnswersWhileTheServerIsSlow() throws Exception {
		// The latch holds back the answer so the checking dialog can be seen while the request is
		// still open.
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = answerVersionCheck(ex -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// The length 2 matches the body "0|", the answer that means no update.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("0|".getBytes());
			ex.close();
		});
		try {
			// The activity is built directly, so the screen is read while the check is still
			// waiting for its answer.
			Sanguo sanguo = Robolectric.buildActivity(Sanguo.class).setup().get();
			idle();
			AlertDialog checking = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("版本更新检查......", shadowOf(checking).getMessage());
			assertTrue(checking.isShowing());

			answer.countDown();
			waitFor(() -> shadowOf(sanguo).peekNextStartedActivity() != null);
			assertFalse(checking.isShowing());
		} finally {
			// Counting down again releases a handler still waiting after a failed assertion, so
			// that stop can finish.
			answer.countDown();
			slow.stop(0);
		}
	}

	/** Stops the game-server stand-in and answers on its port with the handler given. */
	private HttpServer answerVersionCheck(HttpHandler handler) throws Exception {
		server.stop();
		HttpServer other = HttpServer.create(new InetSocketAddress("localhost", SanguoEnvironment.PORT), 0);
		other.createContext("/", handler);
		other.start();
		return other;
	}
}
