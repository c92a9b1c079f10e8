/*
 * Robolectric tests of WebViewActivity opened from the login screen through its startActivity
 * helper. They check the loaded URL and the title bar's visibility, how the WebViewClient routes
 * links (tel: to the dialler, the same host inside the WebView, other hosts and downloads to a
 * viewer) and how the "app" JavaScript interface's back() and closeWebPage() step through history
 * or finish the screen.
 */
package com.telvivik.llc.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.telvivik.llc.R;
import com.telvivik.llc.Screens;
import com.telvivik.llc.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	private static WebViewActivity open(String url, boolean showTitleBar, String title) {
		Activity from = Screens.launch(LoginActivity.class);
		// The empty loop drains every activity the login screen started while launching, leaving
		// startActivity's intent first in the queue.
		while (shadowOf(from).getNextStartedActivity() != null) {
		}
		WebViewActivity.startActivity(from, url, showTitleBar, title);
		return Screens.follow(from, WebViewActivity.class);
	}

	private static WebView webView(Activity web) {
		return (WebView) web.findViewById(R.id.webview);
	}

	@Test
	public void showsPageTitleBarDiallerAndBridgeActs() {
		Screens.backend();
		String url = BackendServer.baseUrl() + "/llc-webapp/page/help";
		WebViewActivity web = open(url, true, "Help");
		ShadowWebView page = shadowOf(webView(web));
		assertEquals(url, page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.titlebar).getVisibility());
		assertTrue(Screens.text(web).contains("Help"));

		// A tel: link opens the dialler and leaves the page.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView(web), "tel:4008001234"));
		Intent dial = Screens.next(web);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		assertEquals(url, page.getLastLoadedUrl());

		// The page's back() steps back in its history; closeWebPage() closes the screen.
		page.pushEntryToHistory(url);
		page.pushEntryToHistory(url + "?step=2");
		WebViewActivity.JsBridge app = (WebViewActivity.JsBridge) page.getJavascriptInterface("app");
		app.back();
		// Idling the main looper lets any work the bridge posted to the main thread run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		app.closeWebPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}

	@Test
	public void linksStayInPageBackWithoutHistoryClosesAndTitleBarCanBeHidden() {
		Screens.backend();
		String url = BackendServer.baseUrl() + "/llc-webapp/page/about";
		WebViewActivity web = open(url, false, "About");
		// With showTitleBar false the bar is GONE, taking no space, not merely INVISIBLE.
		assertEquals(View.GONE, web.findViewById(R.id.titlebar).getVisibility());

		// Any other link of the same host loads in the same WebView.
		ShadowWebView page = shadowOf(webView(web));
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView(web), url + "?more=1"));
		assertEquals(url + "?more=1", page.getLastLoadedUrl());
		// A link to another host, and a download over https, go to the browser.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView(web), "https://other.example/page"));
		// The last loaded URL is still the same-host one, so the other-host link never loaded in
		// the WebView.
		assertEquals(url + "?more=1", page.getLastLoadedUrl());
		assertEquals("https://other.example/page", shadowOf(web).getNextStartedActivity().getDataString());
		// The user agent, disposition and mime type are empty and the length is 0; only the URL is
		// checked.
		page.getDownloadListener().onDownloadStart("https://other.example/app.apk", "", "", "", 0);
		assertEquals("https://other.example/app.apk", shadowOf(web).getNextStartedActivity().getDataString());

		// back() with nothing to go back to closes the screen with RESULT_OK.
		((WebViewActivity.JsBridge) page.getJavascriptInterface("app")).back();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
	}
}
