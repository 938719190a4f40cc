package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
