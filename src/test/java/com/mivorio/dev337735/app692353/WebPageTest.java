/*
 * Tests the web page activity by calling its WebViewClient, download listener and WebChromeClient
 * directly, since Robolectric's WebView renders nothing and only records loads, reloads and back
 * calls. The client decides per URL whether to load it in place or hand it to another app through
 * an intent, which the tests read back from the activity's started-activity queue. Some tests turn
 * on activity checking so that an intent with no handler fails, which exercises the fallbacks: a
 * toast for the dialer and an in-page load for store links. Other tests cover refresh progress,
 * nested scrolling and the location prompt.
 */
package com.mivorio.dev337735.app692353;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

/**
 * The jobs of the web page screen, through its own WebViewClient and WebChromeClient.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
	private static final String START_PAGE = "file:///android_asset/Html64872/index.html";

	private Html64872 screen;
	private WebViewClient client;

	@Before
	public void openScreen() {
		screen = Robolectric.setupActivity(Html64872.class);
		// The client is taken from the WebView's shadow, so each test drives it just as the
		// WebView would.
		client = shadowOf(screen.webView).getWebViewClient();
	}

	private static void assertAssetPage(String url) throws IOException {
		// Strips the asset prefix to get the asset path, e.g. the start page becomes
		// "Html64872/index.html".
		try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()))) {
			// A closing tag shows the whole page exists as an asset, not just the URL string.
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("</html>"));
		}
	}

	private Intent nextStarted() {
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void opensOnItsStartPage() throws IOException {
		assertEquals(START_PAGE, shadowOf(screen.webView).getLastLoadedUrl());
		assertAssetPage(START_PAGE);
	}

	@Test
	public void navigationPageExtraOpensThatAssetPage() throws IOException {
		// The extra is appended to the asset folder URL, so "/page2.html" becomes the page2 URL
		// below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html64872.class)
				.putExtra("com.mivorio.dev337735.app692353.NAVIGATION_PAGE", "/page2.html");
		Html64872 page = Robolectric.buildActivity(Html64872.class, intent).setup().get();

		assertEquals("file:///android_asset/Html64872/page2.html", shadowOf(page.webView).getLastLoadedUrl());
		assertAssetPage(shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void telLinkOpensTheDialerOrSaysThereIsNone() {
		// True means the WebView does not load the link itself.
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, "tel:+15555550100"));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:+15555550100"), dial.getData());

		// With checking on, starting an activity that nothing resolves fails, which takes the
		// no-dialer path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, "tel:+15555550100"));
		assertEquals(screen.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailMapStoreAndVideoLinksOpenOtherApps() {
		for (String url : new String[] {"mailto:info@example.com", "geo:0,0?q=London", "market://details?id=x.y", "vnd.youtube:abc"}) {
			assertTrue(client.shouldOverrideUrlLoading(screen.webView, url));
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(url), view.getData());
		}
		// None of these links loaded in the WebView; it still shows the start page.
		assertEquals(START_PAGE, shadowOf(screen.webView).getLastLoadedUrl());
	}

	@Test
	public void otherLinksLoadInTheWebView() {
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, "file:///android_asset/Html64872/page2.html"));
		assertEquals("file:///android_asset/Html64872/page2.html", shadowOf(screen.webView).getLastLoadedUrl());

		// about:blank goes back to the last page this client loaded.
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://example.com/"));
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, "about:blank"));
		assertEquals("https://example.com/", shadowOf(screen.webView).getLastLoadedUrl());
		// Neither link was handed to another app.
		assertEquals(null, nextStarted());
	}

	@Test
	public void storePageLinksOpenInTheStoreAppWhenThereIsOne() {
		String store = "https://play.google.com/store/apps/details?id=x.y";
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, store));
		// The store web link is rewritten to a market URI with the same id.
		assertEquals(Uri.parse("market://details?id=x.y"), nextStarted().getData());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(screen.webView, store));
		// With no store app to resolve the market URI, the original web link loads in place.
		assertEquals(store, shadowOf(screen.webView).getLastLoadedUrl());
	}

	@Test
	public void downloadStartsAViewIntentForItsType() {
		// The listener gets the URL and MIME type and passes both into the view intent.
		shadowOf(screen.webView).getDownloadListener().onDownloadStart("https://example.com/a.pdf", "agent", "attachment", "application/pdf", 100);

		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(Uri.parse("https://example.com/a.pdf"), view.getData());
	}

	@Test
	public void backGoesBackInThePageHistory() {
		// The WebView's engine records each page it has loaded.
		shadowOf(screen.webView).pushEntryToHistory(START_PAGE);
		client.shouldOverrideUrlLoading(screen.webView, "file:///android_asset/Html64872/page2.html");
		shadowOf(screen.webView).pushEntryToHistory("file:///android_asset/Html64872/page2.html");

		// True means the key was consumed: the WebView goes back once and the activity stays open.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(screen.webView).getGoBackInvocations());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void refreshReloadsAndShowsProgressWhileAPageLoads() {
		// Idling lets the options menu be created, which is when refreshItem gets set.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(screen.refreshItem);

		client.onPageStarted(screen.webView, START_PAGE, null);
		// While a page loads, the refresh item's action view is expanded to show progress.
		assertTrue(MenuItemCompat.isActionViewExpanded(screen.refreshItem));
		client.onPageFinished(screen.webView, START_PAGE);
		assertFalse(MenuItemCompat.isActionViewExpanded(screen.refreshItem));

		shadowOf(screen).clickMenuItem(R.id.refresh);
		assertEquals(1, shadowOf(screen.webView).getReloadInvocations());
	}

	@Test
	public void dragDownAtTheTopLeavesTheWholeDragToTheNestedScrollingParent() {
		final int[] told = new int[2];
		// The parent accepts every nested scroll and records what the child reports as consumed
		// and unconsumed.
		FrameLayout parent = new FrameLayout(screen) {
			@Override
			public boolean onStartNestedScroll(View child, View target, int axes) {
				return true;
			}

			@Override
			public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
				told[0] = dyConsumed;
				told[1] = dyUnconsumed;
			}
		};
		NestedScrollWebView web = new NestedScrollWebView(screen);
		parent.addView(web);

		web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// The finger moves from y 100 to 130, a 30-pixel pull down; at the top the WebView
		// consumes none, so all -30 goes to the parent.
		web.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 130, 0));
		assertEquals(0, told[0]);
		assertEquals(-30, told[1]);
	}

	@Test
	public void locationPromptIsDenied() {
		final Object[] answer = new Object[3];
		// The callback records its three arguments so the answer can be checked after the call.
		shadowOf(screen.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
			answer[0] = origin;
			answer[1] = allow;
			answer[2] = retain;
		});

		assertEquals("https://example.com", answer[0]);
		assertEquals(false, answer[1]);
		// The denial is not retained, so the next request prompts again.
		assertEquals(false, answer[2]);
	}
}
