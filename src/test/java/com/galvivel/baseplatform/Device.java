package com.galvivel.baseplatform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/** Plays the device's and the WebView engine's part for the start and the tests. */
class Device {
	static void install(String pPackageName) {
		PackageInfo _Info = new PackageInfo();
		_Info.packageName = pPackageName;
		// Registers the package so package manager lookups find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(_Info);
	}

	/** Runs the main looper until pCondition holds; fails after 10 s. */
	static void idleUntil(Callable<Boolean> pCondition) throws Exception {
		long _Deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what background threads posted to the main thread. The sleep below gives those
			// threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			if (pCondition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < _Deadline);
			Thread.sleep(20);
		}
	}

	/** What the engine calls while it loads the last URL: page started, progress 100, page finished. */
	static void playPage(WebView pWebView) {
		ShadowWebView _Shadow = shadowOf(pWebView);
		// Order matters: started shows the progress dialog, progress 100 closes it and shows the
		// page, and finished applies the orientation.
		_Shadow.getWebViewClient().onPageStarted(pWebView, _Shadow.getLastLoadedUrl(), null);
		_Shadow.getWebChromeClient().onProgressChanged(pWebView, 100);
		_Shadow.getWebViewClient().onPageFinished(pWebView, _Shadow.getLastLoadedUrl());
	}
}
