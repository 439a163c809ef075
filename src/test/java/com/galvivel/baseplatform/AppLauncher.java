/*
 * Runs the app once for a look at its screen. It starts the local ad server on port 8080 with the
 * sample folder, points the host property at it, installs the player package and mounts storage.
 * Then it builds MainActivity, waits for the app to reach a result and prints the ad wall, web
 * view URL, orientation, last toast and next started activity.
 */
package com.galvivel.baseplatform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: the ad service stand-in on stubs/adserver/sample, then MainActivity on a device with Flash Player
 * and mounted storage. Prints what the screen shows. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		// The fixed port matches the host property on the next line.
		AdServer.start(8080, new File("stubs/adserver/sample"));
		System.setProperty("baseplatform.host", "http://127.0.0.1:8080/AutoApkSys");
		// Without this package MainActivity finishes at once, as
		// MainActivityTest.withoutFlashPlayerFinishesAndOpensMarket shows.
		Device.install("com.adobe.flashplayer");
		// Mounted storage is required for the swf caching path to run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity _Activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View _AdLayout = _Activity.findViewById(R.id.ad_layout);
		final WebView _WebView = (WebView) _Activity.findViewById(R.id.webView);
		// This wait ends on any of three outcomes: the ad wall shown, a URL loaded into the web
		// view, or a toast, as on network errors. Device.idleUntil fails after 10 s.
		Device.idleUntil(() -> _AdLayout.getVisibility() == View.VISIBLE
				|| shadowOf(_WebView).getLastLoadedUrl() != null || ShadowToast.getLatestToast() != null);
		// This second wait is for the first-run install report, which sets hasInstalledMyApp in
		// the installPackageName prefs.
		Device.idleUntil(() -> _Activity.getSharedPreferences("installPackageName", 0).getBoolean("hasInstalledMyApp", false));
		if (shadowOf(_WebView).getLastLoadedUrl() != null) {
			// The shadow WebView loads nothing, so playPage drives the start, progress and finish
			// callbacks that set the dialog, layout and orientation.
			Device.playPage(_WebView);
		}
		System.out.println("== BasePlatform screen");
		if (_AdLayout.getVisibility() == View.VISIBLE) {
			System.out.println("ad_layout: " + ((TextView) _Activity.findViewById(R.id.ad_top_title)).getText());
			ListView _ListView = (ListView) _Activity.findViewById(R.id.listView_ad);
			for (int i = 0; i < _ListView.getCount(); i++) {
				// Each row is built with a null convert view, so the printout does not depend on
				// which rows are laid out.
				View _Row = _ListView.getAdapter().getView(i, null, _ListView);
				System.out.println("  row " + i + ": " + ((TextView) _Row.findViewById(R.id.txtTitle)).getText()
						+ " | " + ((TextView) _Row.findViewById(R.id.txtDesc)).getText());
			}
		}
		if (_Activity.findViewById(R.id.webView_layout).getVisibility() == View.VISIBLE) {
			System.out.println("webView_layout: " + shadowOf(_WebView).getLastLoadedUrl());
		}
		System.out.println("requested orientation: " + _Activity.getRequestedOrientation());
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity removes the intent it returns.
		Intent _Started = shadowOf(_Activity).getNextStartedActivity();
		System.out.println("started activity: " + (_Started == null ? "none" : _Started));
	}
}
