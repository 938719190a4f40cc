/*
 * Checks signing in to Sanguo through the SDK login screen. A completed sign-in puts the WebView
 * with loginv5.html in the content root and sets the user id to the sid made from the name. A
 * login screen destroyed without signing in leaves the login button and no user id, and clicking
 * that button allows a later sign-in.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.cydetra.gamesdk.VG_LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

	@Test
	public void signingInShowsTheGamePageWithTheUserId() throws Exception {
		Sanguo sanguo = startSanguo();

		signIn(sanguo, "liubei");

		ViewGroup content = (ViewGroup) root(sanguo);
		assertSame(sanguo.mWebView, content.getChildAt(0));
		assertEquals("file:///android_asset/loginv5.html", shadowOf(sanguo.mWebView).getLastLoadedUrl());
		assertEquals("v5sid-liubei", sanguo.getUserId_2());
	}

	@Test
	public void aCancelledSignInLeavesTheLoginButtonWhichSignsInAgain() throws Exception {
		Sanguo sanguo = startSanguo();
		// The login screen is built from the intent Sanguo started, so it answers the same pending
		// sign-in that Sanguo asked for.
		ActivityController<VG_LoginActivity> login = Robolectric.buildActivity(VG_LoginActivity.class,
				shadowOf(sanguo).getNextStartedActivity()).setup();

		// Destroying the screen without pressing its button leaves the screen unsigned, so Sanguo
		// gets a null sid.
		login.pause().stop().destroy();

		// After a cancel, the login button sits one level down, as the first child of the root's
		// first child; after a sign-in the WebView is the root's direct first child.
		assertSame(sanguo.findViewById(R.id.v5login), ((ViewGroup) ((ViewGroup) root(sanguo)).getChildAt(0)).getChildAt(0));
		assertNull(sanguo.getUserId_2());
		sanguo.findViewById(R.id.v5login).performClick();
		signIn(sanguo, "guanyu");
		assertSame(sanguo.mWebView, ((ViewGroup) root(sanguo)).getChildAt(0));
		assertEquals("v5sid-guanyu", sanguo.getUserId_2());
	}
}
