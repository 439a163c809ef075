/*
 * Checks that MyApplication.showToasts reuses one Toast and its TextView, replacing the text,
 * white color and duration on each call, and that hideToast cancels that same Toast.
 */
package com.galvivel.baseplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void showToastsReusesOneToastAndReplacesItsText() {
		MyApplication _Application = (MyApplication) RuntimeEnvironment.getApplication();
		_Application.showToasts(_Application, "first", true);
		Toast _Toast = ShadowToast.getLatestToast();
		// The TextView is fetched once and read again after later calls, so the test holds only
		// while showToasts keeps this same view.
		TextView _Text = (TextView) _Toast.getView();
		assertEquals("first", _Text.getText().toString());
		assertEquals(Color.WHITE, _Text.getCurrentTextColor());
		assertEquals(Toast.LENGTH_LONG, _Toast.getDuration());

		// A resource id shows its string, here "BasePlatform"; false gives the short duration
		// where true gave the long one.
		_Application.showToasts(_Application, R.string.app_name, false);
		assertSame(_Toast, ShadowToast.getLatestToast());
		assertEquals("BasePlatform", _Text.getText().toString());
		assertEquals(Toast.LENGTH_SHORT, _Toast.getDuration());

		_Application.showToasts(_Application, 3L, false);
		// Passing the long 3L is expected to leave the text as it was.
		assertEquals("BasePlatform", _Text.getText().toString());

		_Application.hideToast();
		assertTrue(shadowOf(_Toast).isCancelled());
	}
}
