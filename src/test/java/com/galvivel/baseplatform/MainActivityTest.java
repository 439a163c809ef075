/*
 * Tests MainActivity's jobs against a local ad server that serves a temporary folder on a free
 * port. Each test writes baseplatform.json with serve and drops any icon, apk or swf files into
 * the folder. It then starts the activity, waits with Device.idleUntil, and checks views, the
 * installPackageName prefs, toasts and started intents.
 */
package com.galvivel.baseplatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adserver.AdServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The jobs of MainActivity against the ad service stand-in, one test a job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Holds the folder the server serves. Files are fetched by name, such as one.png or one.apk.
	 */
	private static File mFolder;
	/**
	 * Holds the base URL with the real port. serve builds icon and apk URLs from it.
	 */
	private static String mHost;
	private static String mPage;
	/**
	 * Holds the latest controller. Tests that start the activity twice destroy the earlier one
	 * themselves, and only the last is paused after the test.
	 */
	private ActivityController<MainActivity> mController;

	@BeforeClass
	public static void startAdServer() throws Exception {
		mFolder = Files.createTempDirectory("adserver").toFile();
		// Port 0 lets the system pick a free port. start returns the bound server, and its address
		// gives the port back.
		mHost = "http://127.0.0.1:" + AdServer.start(0, mFolder).getAddress().getPort() + "/AutoApkSys";
		mPage = mHost + "/page.html";
		// This is set once for the class, before any activity is built.
		System.setProperty("baseplatform.host", mHost);
	}

	@After
	public void pauseActivity() {
		if (mController != null) {
			mController.pause();
		}
	}

	/** Writes the ad list reply: one ad a package, icon and apk under the package's name. */
	private static void serve(boolean pRepeat, String pUrl, boolean pIsLandscape, String... pPackages) throws Exception {
		// For example, serve(true, page, false, "one") writes
		// [{"repeat":true,"url":page,"ishp":false,"list":[{"name":"Ad one","desc":"About
		// one","package_name":"one","ico":host/one.png,"url":host/one.apk}]}].
		StringBuilder _Ads = new StringBuilder();
		for (String _Package : pPackages) {
			// A comma goes before every ad except the first.
			_Ads.append(_Ads.length() == 0 ? "" : ",").append("{\"name\":\"Ad ").append(_Package)
					.append("\",\"desc\":\"About ").append(_Package).append("\",\"package_name\":\"").append(_Package)
					.append("\",\"ico\":\"").append(mHost).append('/').append(_Package).append(".png\",\"url\":\"")
					.append(mHost).append('/').append(_Package).append(".apk\"}");
		}
		// The file is overwritten each time, so within one test the latest serve call decides what
		// the next start receives.
		Files.write(new File(mFolder, "baseplatform.json").toPath(), ("[{\"repeat\":" + pRepeat + ",\"url\":\"" + pUrl
				+ "\",\"ishp\":" + pIsLandscape + ",\"list\":[" + _Ads + "]}]").getBytes("UTF-8"));
	}

	private static SharedPreferences prefs() {
		// This is the prefs file the activity uses for installs, clicks, the saved URL and cached
		// swf paths.
		return RuntimeEnvironment.getApplication().getSharedPreferences("installPackageName", Context.MODE_PRIVATE);
	}

	private MainActivity start() {
		// The player package is installed before each start so the activity does not take the
		// finish-and-open-store path.
		Device.install("com.adobe.flashplayer");
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		return mController.get();
	}

	/** Starts the activity and waits for the ad wall, the web view or a toast. */
	private MainActivity startAndWaitReply() throws Exception {
		final MainActivity _Activity = start();
		Device.idleUntil(() -> adLayout(_Activity).getVisibility() == View.VISIBLE || loadedUrl(_Activity) != null
				|| ShadowToast.getLatestToast() != null);
		return _Activity;
	}

	private static View adLayout(MainActivity pActivity) {
		return pActivity.findViewById(R.id.ad_layout);
	}

	private static WebView webView(MainActivity pActivity) {
		return (WebView) pActivity.findViewById(R.id.webView);
	}

	private static String loadedUrl(MainActivity pActivity) {
		return shadowOf(webView(pActivity)).getLastLoadedUrl();
	}

	private static ListView adList(MainActivity pActivity) {
		ListView _ListView = (ListView) pActivity.findViewById(R.id.listView_ad);
		// populateItems lays out the rows. Without it getChildAt has no children to return.
		shadowOf(_ListView).populateItems();
		return _ListView;
	}

	private static String rowTitle(ListView pListView, int pRow) {
		// pRow is a child index among the laid-out rows.
		return ((TextView) pListView.getChildAt(pRow).findViewById(R.id.txtTitle)).getText().toString();
	}

	private static KeyEvent back() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	}

	@Test
	public void withoutFlashPlayerFinishesAndOpensMarket() {
		// The player package is not installed here, unlike in start().
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity _Activity = mController.get();
		assertTrue(_Activity.isFinishing());
		Intent _Intent = shadowOf(_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, _Intent.getAction());
		assertEquals("market://details?id=com.adobe.flashplayer", _Intent.getDataString());
		assertEquals("您未安装FlashPlayer，要使用本应用必须安装！", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void firstRunReportsTheInstall() throws Exception {
		start();
		// The test passes only if the first-run report sets hasInstalledMyApp within
		// Device.idleUntil's 10 s.
		Device.idleUntil(() -> prefs().getBoolean("hasInstalledMyApp", false));
	}

	@Test
	public void adWallShowsEachAdWithItsIcon() throws Exception {
		// Only one.png exists, so the "two" row must keep the nopic placeholder.
		Files.copy(Paths.get("stubs/adserver/sample/reader.png"), new File(mFolder, "one.png").toPath());
		serve(true, mPage, false, "one", "two");
		MainActivity _Activity = startAndWaitReply();
		assertEquals(View.VISIBLE, adLayout(_Activity).getVisibility());
		assertEquals("完成下列任意一项任务，永久激活《BasePlatform》无限制查看所有内容",
				((TextView) _Activity.findViewById(R.id.ad_top_title)).getText().toString());
		ListView _ListView = adList(_Activity);
		assertEquals(2, _ListView.getChildCount());
		assertEquals("Ad one", rowTitle(_ListView, 0));
		assertEquals("About two", ((TextView) _ListView.getChildAt(1).findViewById(R.id.txtDesc)).getText().toString());
		final ImageView _Icon = (ImageView) _ListView.getChildAt(0).findViewById(R.id.imgInfo);
		// The icon arrives after the reply, so the check waits for the placeholder to be replaced
		// instead of asserting at once.
		Device.idleUntil(() -> shadowOf(_Icon.getDrawable()).getCreatedFromResId() != R.drawable.nopic);
		ImageView _NoIcon = (ImageView) _ListView.getChildAt(1).findViewById(R.id.imgInfo);
		assertEquals(R.drawable.nopic, shadowOf(_NoIcon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOnAdDownloadsItInFourPartsAndInstalls() throws Exception {
		// The seeded Random makes the bytes repeatable. The odd size leaves a remainder when
		// split, such as four parts of 2500 with the last taking 2503.
		byte[] _Apk = new byte[10003];
		new Random(7).nextBytes(_Apk);
		Files.write(new File(mFolder, "one.apk").toPath(), _Apk);
		serve(true, mPage, false, "one");
		final MainActivity _Activity = startAndWaitReply();
		ListView _ListView = adList(_Activity);
		_ListView.performItemClick(_ListView.getChildAt(0), 0, 0);
		// Idling the main looper lets the click handling run before the prefs and the dialog are
		// checked.
		shadowOf(_Activity.getMainLooper()).idle();
		assertEquals(Collections.singleton("one"), prefs().getStringSet("hasClickedDownPackageSet", null));
		ProgressDialog _Dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载...", shadowOf(_Dialog).getMessage());
		Device.idleUntil(() -> shadowOf(_Activity).peekNextStartedActivity() != null);
		Intent _Intent = shadowOf(_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, _Intent.getAction());
		assertEquals("application/vnd.android.package-archive", _Intent.getType());
		assertTrue(_Intent.getData().getPath().endsWith("/one.apk"));
		// A byte-exact match shows that every range landed at its own offset.
		assertArrayEquals(_Apk, Files.readAllBytes(Paths.get(_Intent.getData().getPath())));
		// The dialog's progress ends at the total byte count, 10003.
		assertEquals(10003, _Dialog.getProgress());
		assertTrue(_Activity.isFinishing());
	}

	@Test
	public void apkUrlWithoutDotAfterItsLastSlashDownloadsUnderItsWholeName() throws Exception {
		Files.write(new File(mFolder, "two").toPath(), new byte[] {1, 2, 3});
		serve(true, mPage, false, "two");
		File _Json = new File(mFolder, "baseplatform.json");
		// Rewriting the apk URL to end in "two" checks that the saved file still gets the .apk
		// name.
		Files.write(_Json.toPath(), new String(Files.readAllBytes(_Json.toPath()), "UTF-8").replace("two.apk", "two").getBytes("UTF-8"));
		final MainActivity _Activity = startAndWaitReply();
		ListView _ListView = adList(_Activity);
		_ListView.performItemClick(_ListView.getChildAt(0), 0, 0);
		Device.idleUntil(() -> shadowOf(_Activity).peekNextStartedActivity() != null);
		assertTrue(shadowOf(_Activity).getNextStartedActivity().getData().getPath().endsWith("/two.apk"));
	}

	@Test
	public void failedDownloadDismissesDialogAndToasts() throws Exception {
		// No missing.apk exists in the served folder, so the download fails.
		serve(true, mPage, false, "missing");
		MainActivity _Activity = startAndWaitReply();
		ListView _ListView = adList(_Activity);
		_ListView.performItemClick(_ListView.getChildAt(0), 0, 0);
		Device.idleUntil(() -> "下载出错!".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed download the dialog is dismissed and the activity stays open, unlike
		// after a successful install.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(_Activity.isFinishing());
	}

	@Test
	public void webViewLoadsPageAndFollowsTheEngine() throws Exception {
		// ishp is true here and the list is empty, so the reply leads straight to the web view.
		serve(true, mPage, true);
		MainActivity _Activity = startAndWaitReply();
		WebView _WebView = webView(_Activity);
		assertEquals(mPage, loadedUrl(_Activity));
		assertEquals(mPage, prefs().getString("hasSavedUrl", null));
		assertTrue(prefs().getBoolean("savedIsLandscape", false));
		assertTrue(_WebView.getSettings().getJavaScriptEnabled());
		assertTrue(_WebView.getSettings().getAllowFileAccess());
		// The client callbacks are driven by hand because the shadow WebView loads nothing. Page
		// start shows the dialog and hides webView_layout, progress 100 reverses both, and page
		// finish applies the landscape orientation.
		shadowOf(_WebView).getWebViewClient().onPageStarted(_WebView, mPage, null);
		Dialog _Dialog = ShadowDialog.getLatestDialog();
		assertTrue(_Dialog.isShowing());
		assertEquals(View.GONE, _Activity.findViewById(R.id.webView_layout).getVisibility());
		shadowOf(_WebView).getWebChromeClient().onProgressChanged(_WebView, 100);
		assertFalse(_Dialog.isShowing());
		assertEquals(View.VISIBLE, _Activity.findViewById(R.id.webView_layout).getVisibility());
		shadowOf(_WebView).getWebViewClient().onPageFinished(_WebView, mPage);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, _Activity.getRequestedOrientation());
	}

	@Test
	public void swfIsCachedAndPlayedFromTheCacheAtTheNextStart() throws Exception {
		// Mounted storage is required before the swf is cached.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] _Swf = "FWS swf bytes".getBytes("UTF-8");
		Files.write(new File(mFolder, "game.swf").toPath(), _Swf);
		serve(true, mHost + "/game.swf", false);
		MainActivity _Activity = startAndWaitReply();
		assertEquals(mHost + "/game.swf", loadedUrl(_Activity));
		// The cached file's path appears in hasDownloadedSwf only after the download ends, so the
		// test waits for it.
		Device.idleUntil(() -> prefs().getStringSet("hasDownloadedSwf", null) != null);
		String _Path = prefs().getStringSet("hasDownloadedSwf", null).iterator().next();
		assertArrayEquals(_Swf, Files.readAllBytes(Paths.get(_Path)));
		// The first activity is destroyed so the second start runs as a fresh launch against the
		// same prefs.
		mController.pause().stop().destroy();
		MainActivity _Later = startAndWaitReply();
		// The second start plays the recorded local file instead of the network URL.
		assertEquals("file://" + _Path, loadedUrl(_Later));
	}

	@Test
	public void swfInTheCacheButNotRecordedIsLoadedFromTheNet() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The file is put in the cache folder without being recorded in hasDownloadedSwf. It must
		// be ignored, so the network URL is loaded.
		File _Cache = new File(Environment.getExternalStorageDirectory(), "baseplatform_Download");
		_Cache.mkdirs();
		Files.write(new File(_Cache, "game.swf").toPath(), new byte[] {1});
		serve(true, mHost + "/game.swf", false);
		assertEquals(mHost + "/game.swf", loadedUrl(startAndWaitReply()));
	}

	@Test
	public void savedUrlOpensAtOnceOnlyWhenAClickedAdIsInstalled() throws Exception {
		// A saved URL alone is not enough. Package "one" was clicked but is not installed yet, so
		// the ad wall is shown and nothing is loaded.
		prefs().edit().putString("hasSavedUrl", mPage).putBoolean("savedIsLandscape", true)
				.putStringSet("hasClickedDownPackageSet", Collections.singleton("one")).commit();
		serve(true, mPage, true, "one");
		MainActivity _Activity = startAndWaitReply();
		assertEquals(View.VISIBLE, adLayout(_Activity).getVisibility());
		assertNull(loadedUrl(_Activity));
		mController.pause().stop().destroy();

		Device.install("one");
		// With "one" installed, the saved URL is loaded during start itself, without waiting for a
		// reply.
		MainActivity _Installed = start();
		assertEquals(mPage, loadedUrl(_Installed));
		Device.playPage(webView(_Installed));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, _Installed.getRequestedOrientation());
	}

	@Test
	public void adWallLeavesOutInstalledAdsUnlessRepeat() throws Exception {
		// Package "two" is installed before any start, so each step below shows how repeat treats
		// an installed ad.
		Device.install("two");
		serve(true, mPage, false, "one", "two");
		ListView _ListView = adList(startAndWaitReply());
		// With repeat true, the installed ad is still listed.
		assertEquals(2, _ListView.getChildCount());
		mController.pause().stop().destroy();

		serve(false, mPage, false, "one", "two");
		_ListView = adList(startAndWaitReply());
		// With repeat false, the installed ad is left out.
		assertEquals(1, _ListView.getChildCount());
		assertEquals("Ad one", rowTitle(_ListView, 0));
		mController.pause().stop().destroy();

		serve(false, mPage, false, "two");
		// When repeat is false and every ad is installed, the list is empty and the page is
		// loaded.
		assertEquals(mPage, loadedUrl(startAndWaitReply()));
		mController.pause().stop().destroy();

		// The saved URL is removed so the load below comes from the installed clicked package, not
		// the saved-URL shortcut.
		prefs().edit().remove("hasSavedUrl").putStringSet("hasClickedDownPackageSet", Collections.singleton("two")).commit();
		serve(true, mPage, false, "one", "two");
		assertEquals(mPage, loadedUrl(startAndWaitReply()));
	}

	@Test
	public void networkTroubleIsToasted() throws Exception {
		// With no reply file on the server, the request fails and the exception toast is expected.
		new File(mFolder, "baseplatform.json").delete();
		startAndWaitReply();
		assertEquals("出现异常,请检查网络...", ShadowToast.getTextOfLatestToast());
		mController.pause().stop().destroy();

		ShadowToast.reset();
		// An empty url in the reply leads to the network-error toast instead.
		serve(true, "", false);
		startAndWaitReply();
		assertEquals("网络错误...", ShadowToast.getTextOfLatestToast());
		mController.pause().stop().destroy();

		ShadowToast.reset();
		// With no active network, the check happens during start, so the toast is there without
		// waiting.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		start();
		assertEquals("网络有问题，请设置网络，并重新启动应用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksForASecondPressOrReturnsToTheFirstPage() throws Exception {
		serve(true, mHost + "/game.swf", false);
		MainActivity _Activity = startAndWaitReply();
		// On an swf page the first back press only toasts, and the activity stays open.
		assertTrue(_Activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(_Activity.isFinishing());
		mController.pause().stop().destroy();

		ShadowToast.reset();
		serve(true, mPage, false);
		_Activity = startAndWaitReply();
		// With history present, back clears the history instead of toasting.
		shadowOf(webView(_Activity)).setCanGoBack(true);
		assertTrue(_Activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertTrue(shadowOf(webView(_Activity)).wasClearHistoryCalled());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void backOnTheProgressDialogStopsTheAdListRequest() throws Exception {
		serve(true, mPage, false);
		MainActivity _Activity = startAndWaitReply();
		WebView _WebView = webView(_Activity);
		// Starting a page shows the progress dialog, which the test then sends a back key.
		shadowOf(_WebView).getWebViewClient().onPageStarted(_WebView, mPage, null);
		final CountDownLatch _Interrupted = new CountDownLatch(1);
		Thread _Request = new Thread(() -> {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				_Interrupted.countDown();
			}
		});
		_Request.start();
		// The request thread field is replaced with a sleeping thread. The test passes only if the
		// dialog's back key interrupts it within 5 s.
		Field _Field = MainActivity.class.getDeclaredField("mGetAdJsonListThread");
		_Field.setAccessible(true);
		_Field.set(_Activity, _Request);
		ShadowDialog.getLatestDialog().dispatchKeyEvent(back());
		assertTrue(_Interrupted.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void pauseAndResumeTheSwf() throws Exception {
		serve(true, mHost + "/game.swf", false);
		MainActivity _Activity = startAndWaitReply();
		WebView _WebView = webView(_Activity);
		shadowOf(_WebView).getWebViewClient().onPageStarted(_WebView, mHost + "/game.swf", null);
		Dialog _Dialog = ShadowDialog.getLatestDialog();
		// Pausing must pause the WebView and dismiss the progress dialog, and resuming must resume
		// the WebView.
		mController.pause();
		assertTrue(shadowOf(_WebView).wasOnPauseCalled());
		assertFalse(_Dialog.isShowing());
		mController.resume();
		assertTrue(shadowOf(_WebView).wasOnResumeCalled());
	}
}
