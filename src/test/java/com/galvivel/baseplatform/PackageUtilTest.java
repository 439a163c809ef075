/*
 * Checks PackageUtil's installed-package queries against Robolectric's application context, with
 * one package registered through Device.install, others absent, and empty collections.
 */
package com.galvivel.baseplatform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
	@Test
	public void checksTellInstalledPackages() {
		Context _Context = RuntimeEnvironment.getApplication();
		Device.install("a.installed");
		assertTrue(PackageUtil.isInstallApk(_Context, "a.installed"));
		assertFalse(PackageUtil.isInstallApk(_Context, "a.missing"));
		// The any-check is true once one listed package is installed, even when a missing one
		// comes first.
		assertTrue(PackageUtil.isInstallAnyAdApk(_Context, Arrays.asList("a.missing", "a.installed")));
		// The all-check fails on a single missing package, and it accepts a List as well as a Set.
		assertFalse(PackageUtil.isInstallAllAdApk(_Context, Arrays.asList("a.installed", "a.missing")));
		assertTrue(PackageUtil.isInstallAllAdApk(_Context, Collections.singleton("a.installed")));
	}

	@Test
	public void emptySetsAndNoneInstalled() {
		Context _Context = RuntimeEnvironment.getApplication();
		assertFalse(PackageUtil.isInstallAnyAdApk(_Context, Collections.<String>emptySet()));
		// With nothing to check, the any-check gives false and the all-check gives true.
		assertTrue(PackageUtil.isInstallAllAdApk(_Context, Collections.<String>emptySet()));
		assertFalse(PackageUtil.isInstallAnyAdApk(_Context, Arrays.asList("a.missing", "b.missing")));
	}
}
