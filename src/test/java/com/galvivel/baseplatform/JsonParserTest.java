/*
 * Runs the four JsonParser entry points on the same JSON. All four read the header fields repeat,
 * url and ishp, but only the two ad-list parsers fill adApkLists. The ThrowException variants
 * throw JSONException on a missing key, while the others return what they had read before the
 * failure.
 */
package com.galvivel.baseplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
	/**
	 * The input is one header object holding one ad. Key mapping: ishp goes to isLandscape, ico to
	 * iconPath, package_name to packageName and the ad's url to apkUrl.
	 */
	private static final String FULL = "[{\"repeat\":true,\"url\":\"http://h/a.swf\",\"ishp\":true,\"list\":[{\"name\":\"N\","
			+ "\"desc\":\"D\",\"package_name\":\"p.q\",\"ico\":\"http://h/i.png\",\"url\":\"http://h/a.apk\"}]}]";

	@Test
	public void allFourParseTheHeaderAndTheAdListParsersTheAds() throws Exception {
		for (AdListBean _Bean : new AdListBean[] {JsonParser.parseAdListJson(FULL), JsonParser.parseAdListJsonThrowException(FULL),
				JsonParser.parseWebViewUrlJson(FULL), JsonParser.parseWebViewUrlJsonThrowException(FULL)}) {
			assertTrue(_Bean.repeat);
			assertEquals("http://h/a.swf", _Bean.url);
			assertTrue(_Bean.isLandscape);
		}
		AdApkInfo _Ad = JsonParser.parseAdListJsonThrowException(FULL).adApkLists.get(0);
		assertEquals("N", _Ad.name);
		assertEquals("D", _Ad.desc);
		assertEquals("p.q", _Ad.packageName);
		assertEquals("http://h/i.png", _Ad.iconPath);
		assertEquals("http://h/a.apk", _Ad.apkUrl);
		assertEquals(1, JsonParser.parseAdListJson(FULL).adApkLists.size());
		// The web view parsers skip the list even when it is present.
		assertNull(JsonParser.parseWebViewUrlJson(FULL).adApkLists);
	}

	@Test
	public void missingKeyThrowsInTheStrictParsersAndKeepsWhatWasReadInTheLenientOnes() throws Exception {
		// This header lacks ishp, the key that both strict parsers must find.
		String _NoIshp = "[{\"repeat\":true,\"url\":\"u\",\"list\":[]}]";
		try {
			JsonParser.parseAdListJsonThrowException(_NoIshp);
			fail();
		} catch (JSONException e) {
		}
		try {
			JsonParser.parseWebViewUrlJsonThrowException(_NoIshp);
			fail();
		} catch (JSONException e) {
		}
		AdListBean _Bean = JsonParser.parseWebViewUrlJson(_NoIshp);
		assertTrue(_Bean.repeat);
		assertEquals("u", _Bean.url);
		// repeat and url, read before the missing key, are kept, and isLandscape keeps its false
		// default.
		assertFalse(_Bean.isLandscape);
		// Dropping one ad's name leaves the header intact but empties the whole list to null, not
		// a shorter list.
		String _AdWithoutName = FULL.replace("\"name\":\"N\",", "");
		_Bean = JsonParser.parseAdListJson(_AdWithoutName);
		assertEquals("http://h/a.swf", _Bean.url);
		assertNull(_Bean.adApkLists);
	}

	@Test
	public void emptyListLeavesTheAdsNullAndEmptyArrayFails() throws Exception {
		String _Empty = "[{\"repeat\":false,\"url\":\"u\",\"ishp\":false,\"list\":[]}]";
		// An empty list gives null adApkLists, not an empty list, in both ad-list parsers.
		assertNull(JsonParser.parseAdListJsonThrowException(_Empty).adApkLists);
		assertNull(JsonParser.parseAdListJson(_Empty).adApkLists);
		// An empty array gives the lenient parser an empty bean with null url, while the strict
		// one throws.
		assertNull(JsonParser.parseAdListJson("[]").url);
		try {
			JsonParser.parseAdListJsonThrowException("[]");
			fail();
		} catch (JSONException e) {
		}
	}
}
