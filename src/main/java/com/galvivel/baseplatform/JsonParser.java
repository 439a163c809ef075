/*
 * Turns a server reply into an AdListBean: the reply is a JSON array whose first object carries
 * "repeat", "url", "ishp" and, for the ad-list variants, a "list" of app entries. Two pairs of
 * methods share the same parsing steps. The ...ThrowException pair lets any JSONException reach
 * the caller, while the other pair prints the error and returns the bean as filled so far. The
 * WebViewUrl variants read only the three top-level keys.
 */
package com.galvivel.baseplatform;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * @category 直接抛出异常解析广告列表Json字符串
	 * @throws JSONException
	 */
	public static AdListBean parseAdListJsonThrowException(String pJsonStr) throws Exception {
		AdListBean _AdListBean = new AdListBean();

		// Only element 0 is read and extra elements are ignored; an empty array makes
		// getJSONObject(0) throw JSONException.
		JSONArray _JsonArray = new JSONArray(pJsonStr);
		JSONObject _JsonObj = _JsonArray.getJSONObject(0);
		_AdListBean.repeat = _JsonObj.getBoolean("repeat");
		_AdListBean.url = _JsonObj.getString("url");
		// getBoolean throws if "ishp" is missing or holds no boolean value.
		_AdListBean.isLandscape = _JsonObj.getBoolean("ishp");
		JSONArray _ListArr = _JsonObj.getJSONArray("list");
		ArrayList<AdApkInfo> _ApkList = null;
		// An empty "list" array skips this block, so adApkLists ends up null rather than an empty
		// list.
		if (null != _ListArr && _ListArr.length() > 0) {
			_ApkList = new ArrayList<AdApkInfo>();
			int _Leng = _ListArr.length();
			for (int i = 0; i < _Leng; i++) {
				JSONObject _ApkJsonObj = _ListArr.getJSONObject(i);
				AdApkInfo _ApkInfo = new AdApkInfo();
				// Each entry needs all five string keys; one missing key aborts the whole parse,
				// so no partial list is returned.
				_ApkInfo.desc = _ApkJsonObj.getString("desc");
				_ApkInfo.name = _ApkJsonObj.getString("name");
				_ApkInfo.packageName = _ApkJsonObj.getString("package_name");
				_ApkInfo.iconPath = _ApkJsonObj.getString("ico");
				_ApkInfo.apkUrl = _ApkJsonObj.getString("url");
				_ApkList.add(_ApkInfo);
			}
		}
		_AdListBean.adApkLists = _ApkList;
		return _AdListBean;
	}

	/**
	 * @category 直接抛出异常解析WebViewUrl字符串
	 * @throws JSONException
	 */
	public static AdListBean parseWebViewUrlJsonThrowException(String pJsonStr) throws Exception {
		// Same top-level steps as parseAdListJsonThrowException, but "list" is never read, so
		// adApkLists keeps whatever AdListBean starts with.
		AdListBean _AdListBean = new AdListBean();

		JSONArray _JsonArray = new JSONArray(pJsonStr);
		JSONObject _JsonObj = _JsonArray.getJSONObject(0);
		_AdListBean.repeat = _JsonObj.getBoolean("repeat");
		_AdListBean.url = _JsonObj.getString("url");
		_AdListBean.isLandscape = _JsonObj.getBoolean("ishp");
		return _AdListBean;
	}

	/**
	 * @category 解析广告列表Json字符串
	 */
	public static AdListBean parseAdListJson(final String pJsonStr) {
		AdListBean _AdListBean = new AdListBean();
		// Only JSONException is caught. Keys read before a failure keep their values and later
		// ones keep the AdListBean defaults; for example, a missing "ishp" still returns repeat
		// and url.
		try {
			JSONArray _JsonArray = new JSONArray(pJsonStr);
			JSONObject _JsonObj = _JsonArray.getJSONObject(0);
			_AdListBean.repeat = _JsonObj.getBoolean("repeat");
			_AdListBean.url = _JsonObj.getString("url");
			_AdListBean.isLandscape = _JsonObj.getBoolean("ishp");
			JSONArray _ListArr = _JsonObj.getJSONArray("list");
			ArrayList<AdApkInfo> _ApkList = null;
			if (null != _ListArr && _ListArr.length() > 0) {
				_ApkList = new ArrayList<AdApkInfo>();
				int _Leng = _ListArr.length();
				for (int i = 0; i < _Leng; i++) {
					JSONObject _ApkJsonObj = _ListArr.getJSONObject(i);
					AdApkInfo _ApkInfo = new AdApkInfo();
					_ApkInfo.desc = _ApkJsonObj.getString("desc");
					_ApkInfo.name = _ApkJsonObj.getString("name");
					_ApkInfo.packageName = _ApkJsonObj.getString("package_name");
					_ApkInfo.iconPath = _ApkJsonObj.getString("ico");
					_ApkInfo.apkUrl = _ApkJsonObj.getString("url");
					_ApkList.add(_ApkInfo);
				}
			}
			// Reached only if every list entry parsed; a failure inside the loop skips this
			// assignment and discards the entries already built.
			_AdListBean.adApkLists = _ApkList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned even for malformed input, so a non-null result does not mean the parse
		// succeeded.
		return _AdListBean;
	}

	/**
	 * @category 解析WebViewUrl字符串
	 */
	public static AdListBean parseWebViewUrlJson(final String pJsonStr) {
		AdListBean _AdListBean = new AdListBean();
		// As in parseAdListJson, errors are printed and swallowed, and the bean comes back partly
		// filled.
		try {
			JSONArray _JsonArray = new JSONArray(pJsonStr);
			JSONObject _JsonObj = _JsonArray.getJSONObject(0);
			_AdListBean.repeat = _JsonObj.getBoolean("repeat");
			_AdListBean.url = _JsonObj.getString("url");
			_AdListBean.isLandscape = _JsonObj.getBoolean("ishp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _AdListBean;
	}
}
