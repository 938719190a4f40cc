/*
 * Checks that the floating controller view is added to the content view on resume only after the
 * web view has finished loading a page, and removed again on pause.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest extends AppTestBase {

	@Test
	public void theFloatingControllerShowsOnResumeOnceThePageHasLoaded() throws Exception {
		ActivityController<Sanguo> controller = Robolectric.buildActivity(Sanguo.class).setup();
		Sanguo sanguo = controller.get();
		signIn(sanguo, "zhugeliang");
		ViewGroup content = (ViewGroup) root(sanguo);

		// Before onPageFinished, a resume leaves the web view alone in the content view.
		controller.pause().resume();
		assertEquals(1, content.getChildCount());

		WebView web = sanguo.mWebView;
		// The page-finished callback is called by hand, since Robolectric's web view does not load
		// pages.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		controller.pause().resume();
		// The second child is the controller view that this resume added.
		assertEquals(2, content.getChildCount());
		controller.pause();
		// Pause takes the controller away, leaving only the web view.
		assertEquals(1, content.getChildCount());
	}
}
