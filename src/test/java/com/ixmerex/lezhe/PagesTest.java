/*
 * Robolectric tests drive the app from its home screen into the item detail pages and the settings
 * page, then work each page's WebView through its shadow. They call the WebView clients and the
 * download listener by hand, tap the toolbar icons and press back. They check loaded URLs, icons,
 * toasts, dialogs, started intents and whether the activity is finishing. The helpers home, tap,
 * tapRow, view, assertShows and nextStarted come from AppTestBase, and loaded stands in for a page
 * load that the shadow WebView never performs.
 */
package com.ixmerex.lezhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ant.liao.GifView;
import com.feedback.UMFeedbackService;
import com.ixmerex.lezhe.activity.SetActivity;
import com.ixmerex.lezhe.activity.TaobaoActivity;
import com.ixmerex.lezhe.activity.TaobaoActivity2;

import hezi.lezhe.R;
import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends AppTestBase {
	/**
	 * An ordinary http link: the item page keeps it in its own WebView, while settings hands it on
	 * to a new item page.
	 */
	private static final String LINK = "https://m.goods.example/detail?id=10001";

	/**
	 * Opens row 0 of big_good_list under the given tab and returns the activity now on top;
	 * btn_jinri yields TaobaoActivity and btn_yugao yields TaobaoActivity2, as the tests assert.
	 */
	private Activity openItem(int tab) throws Exception {
		home();
		tap(tab);
		tapRow(R.id.big_good_list, 0);
		return AppHost.top();
	}

	@Test
	public void itemPageLoadsAndStepsThroughItsHistory() throws Exception {
		Activity page = openItem(R.id.btn_jinri);
		assertEquals(TaobaoActivity.class, page.getClass());
		WebView web = view(R.id.tao_web);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(page.getIntent().getStringExtra("url"), shadow.getLastLoadedUrl());
		GifView loading = view(R.id.loadbar2);
		assertShows(R.drawable.loading_detail, loading);
		// Finishing the first load puts its URL in the history, so the load of LINK below makes
		// two entries and back becomes possible.
		loaded(web);

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, LINK));
		assertEquals(LINK, shadow.getLastLoadedUrl());
		assertFalse(page.isFinishing());
		shadow.getWebViewClient().onPageStarted(web, LINK, null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		loaded(web);
		assertEquals(View.GONE, loading.getVisibility());
		// The back and forward icons only change once progress reaches 100; with two entries and
		// the index on the last, back is enabled (hi) and forward disabled (dis).
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertShows(R.drawable.webview_back_hi, view(R.id.web_back));
		assertShows(R.drawable.webview_forward_dis, view(R.id.web_forward));

		tap(R.id.web_back);
		assertEquals(1, shadow.getGoBackInvocations());
		// The swapped icons show that the shadow's history index moved back one entry after the
		// tap.
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertShows(R.drawable.webview_back_dis, view(R.id.web_back));
		assertShows(R.drawable.webview_forward_hi, view(R.id.web_forward));
		tap(R.id.web_forward);
		assertEquals(1, shadow.getGoForwardInvocations());
		tap(R.id.web_refresh);
		assertEquals(1, shadow.getReloadInvocations());

		// While history can go back, the back key calls goBack (the second call overall) instead
		// of finishing; at the first entry it finishes with the main_in enter animation.
		AppHost.pressBack(page);
		assertEquals(2, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		AppHost.pressBack(page);
		assertTrue(page.isFinishing());
		assertEquals(R.anim.main_in, shadowOf(page).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void itemPageHandsOtherSchemesAndDownloadsOnAndWarnsOnErrors() throws Exception {
		Activity page = openItem(R.id.btn_jinri);
		WebView web = view(R.id.tao_web);
		ShadowWebView shadow = shadowOf(web);

		// A download is handed out as a VIEW intent for its URL, and the page stays open.
		shadow.getDownloadListener().onDownloadStart("http://dl.goods.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
		assertView("http://dl.goods.example/app.apk");
		assertFalse(page.isFinishing());

		// A load error blanks the WebView with empty data and shows an alert titled with the
		// neterror string.
		shadow.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", LINK);
		assertEquals("", shadow.getLastLoadData().data);
		assertEquals(page.getString(R.string.neterror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		tap(R.id.web_exit);
		assertTrue(page.isFinishing());

		page = openItem(R.id.btn_jinri);
		web = view(R.id.tao_web);
		// A tel: link is overridden and sent out as a VIEW intent, and unlike a download it also
		// closes the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertView("tel:10086");
		assertTrue(page.isFinishing());
	}

	@Test
	public void reminderFlipsItsIconAndFeedbackClosesThePage() throws Exception {
		Activity page = openItem(R.id.btn_yugao);
		assertEquals(TaobaoActivity2.class, page.getClass());
		ImageView remind = view(R.id.web_ramind);
		tap(R.id.web_ramind);
		assertShows(R.drawable.remind_off, remind);
		assertEquals(page.getString(R.string.shezhitixing), ShadowToast.getTextOfLatestToast());
		tap(R.id.web_ramind);
		assertShows(R.drawable.remind_on, remind);
		assertEquals(page.getString(R.string.shezhiquxiao), ShadowToast.getTextOfLatestToast());

		WebView web = view(R.id.tao_web);
		// In the item page the feedback link is caught in onPageStarted; in settings it is caught
		// in shouldOverrideUrlLoading.
		shadowOf(web).getWebViewClient().onPageStarted(web, "zhekou://user_feedback/", null);
		assertEquals(UMFeedbackService.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void settingsLinksDoWhatTheySay() throws Exception {
		home();
		tap(R.id.sett_image);
		Activity settings = AppHost.top();
		assertEquals(SetActivity.class, settings.getClass());
		WebView web = view(R.id.set_web);
		assertEquals("http://settings.example/lezhe/view/set.php", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();

		client.shouldOverrideUrlLoading(web, "zhekou://user_feedback/");
		assertEquals(UMFeedbackService.NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());

		client.shouldOverrideUrlLoading(web, "zhekou://clean_cache/");
		assertEquals(settings.getString(R.string.clearcache), ShadowToast.getTextOfLatestToast());

		// A cookie is set first, so the null after clean_set proves the cookies were cleared
		// rather than never present.
		CookieManager.getInstance().setCookie("http://settings.example/", "appCookie=1");
		client.shouldOverrideUrlLoading(web, "zhekou://clean_set/");
		assertNull(CookieManager.getInstance().getCookie("http://settings.example/"));
		assertEquals(settings.getString(R.string.cleardate), ShadowToast.getTextOfLatestToast());

		// The intent carries login "true" and the original URL, and settings stays open
		// underneath.
		client.shouldOverrideUrlLoading(web, LINK);
		Intent login = nextStarted();
		assertEquals(TaobaoActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("true", login.getStringExtra("login"));
		assertEquals(LINK, login.getStringExtra("url"));
		assertFalse(settings.isFinishing());

		client.shouldOverrideUrlLoading(web, "market://details?id=hezi.lezhe");
		assertView("market://details?id=hezi.lezhe");
		// A market: link leaves the app and closes settings, as tel: does on the item page.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsCloseWithBackAfterItsHistoryAndWithItsBackIcon() throws Exception {
		home();
		tap(R.id.sett_image);
		Activity settings = AppHost.top();
		WebView web = view(R.id.set_web);
		// Two finished loads leave two history entries, so the first back press goes back and only
		// the second one finishes.
		loaded(web);
		web.loadUrl("http://settings.example/lezhe/view/about.php");
		loaded(web);
		AppHost.pressBack(settings);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(settings.isFinishing());
		AppHost.pressBack(settings);
		assertTrue(settings.isFinishing());
		assertEquals(R.anim.out, shadowOf(settings).getPendingTransitionExitAnimationResourceId());
		AppHost.step();

		tap(R.id.sett_image);
		settings = AppHost.top();
		AppHost.find(R.id.set_back).performClick();
		assertTrue(settings.isFinishing());
		// The set_back icon finishes with the main_in enter animation, while the back key uses the
		// out exit animation.
		assertEquals(R.anim.main_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
	}

	// Robolectric's WebView loads nothing: the page's load ends, and enters the history, here.
	private static void loaded(WebView web) {
		ShadowWebView shadow = shadowOf(web);
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		// Without this check, loaded would fail on a WebView that has no client set.
		if (shadow.getWebViewClient() != null) {
			shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		}
	}

	/**
	 * Takes the next started intent, so each call checks the intents in the order they were
	 * started.
	 */
	private void assertView(String uri) {
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}
}
