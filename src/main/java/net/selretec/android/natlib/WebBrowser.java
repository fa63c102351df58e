/*
 * A Unity player activity showing a WebView that opens a fixed start page and keeps every followed
 * link inside that view. Other code starts it through the static launcher, and pausing stops any
 * page still loading.
 */
package net.selretec.android.natlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayerActivity;

public class WebBrowser extends UnityPlayerActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("Unity", "--------onCreate()");
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_web_browser);
			Log.i("Unity", "**-1**");

			webView = findViewById(R.id.webview);
		
			Log.i("Unity", "**0**");
			webView.setWebViewClient(new MyWebViewClient());
			Log.i("Unity", "**3**");
			// Passing false clears only the in-memory cache, leaving disk files.
			webView.clearCache(false);
			webView.loadUrl("https://vk.com");
		} catch (Exception e) {
			Log.e("Unity", "onCreate Exception", e);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.i("Unity", "**1**");
			Log.i("Unity", url);
			// Loading the URL here and returning true keeps navigation in this WebView.
			view.loadUrl(url);
			Log.i("Unity", "**2**");
			return true;
		}
	}

	public static void launchActivity(Activity root) {
		Intent intent = new Intent(root, WebBrowser.class);
		root.startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("Unity", "*********onPause()");
		webView.stopLoading();
	}

}
