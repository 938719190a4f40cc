package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.calrania.sanguoagev5.host.GameServer;
import com.cydetra.gamesdk.VG_LoginActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends AppTestBase {

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		server.stop();
		server = new GameServer("3.1.0");
		Sanguo sanguo = startSanguo();

		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本更新", shadowOf(update).getTitle());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> shadowOf(sanguo).peekNextStartedActivity() != null);

		Intent install = shadowOf(sanguo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		String saved = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
		assertEquals("update 3.1.0", saved);
		assertEquals(saved.length(), progress.getMax());
		assertEquals(saved.length(), progress.getProgress());
	}

	@Test
	public void withoutAnswerTheErrorDialogChecksAgain() throws Exception {
		server.stop();
		Sanguo sanguo = startSanguo();

		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("更新版本网络出错", shadowOf(error).getTitle());
		assertEquals(null, shadowOf(sanguo).getNextStartedActivity());

		server = new GameServer("3.0.0");
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = shadowOf(sanguo).getNextStartedActivity();
		assertNotNull(login);
		assertEquals(VG_LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
