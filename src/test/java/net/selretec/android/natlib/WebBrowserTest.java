/*
 * Checks WebBrowser under Robolectric. Launching it from the game starts the WebBrowser activity,
 * whose WebView first loads the start page, keeps followed links inside the view, and stops
 * loading when the activity pauses. A custom WebView shadow, installed through @Config, records
 * stopLoading so that the pause step can be observed.
 */
package net.selretec.android.natlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebBrowserTest.StopRecordingWebView.class)
public class WebBrowserTest {
	/** Robolectric's WebView keeps no record of stopLoading(). */
	@Implements(WebView.class)
	public static class StopRecordingWebView extends ShadowWebView {
		/**
		 * Set by stopLoading; the test reads it through the shadow that Shadow.extract returns for
		 * the view.
		 */
		boolean stopped;

		@Implementation
		protected void stopLoading() {
			stopped = true;
		}
	}

	@Test
	public void launchedBrowserLoadsPageKeepsLinksAndStopsOnPause() {
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		WebBrowser.launchActivity(game);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(WebBrowser.class.getName(), started.getComponent().getClassName());

		ActivityController<WebBrowser> browser = Robolectric.buildActivity(WebBrowser.class, started).setup();
		WebView view = browser.get().findViewById(R.id.webview);
		// Cast to the custom shadow type, which @Config installed in place of Robolectric's own
		// WebView shadow.
		StopRecordingWebView shadow = Shadow.extract(view);
		assertEquals("https://vk.com", shadow.getLastLoadedUrl());

		// true means the client handled the URL itself by loading it into the same view, as the
		// next assertion confirms.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://vk.com/feed"));
		assertEquals("https://vk.com/feed", shadow.getLastLoadedUrl());

		// pause() drives onPause, after which stopLoading must have been called.
		browser.pause();
		assertTrue(shadow.stopped);
	}
}
