/*
 * Wraps one private SharedPreferences file named by the caller. Getters return stored values or
 * the given default, and each put opens its own editor and commits before returning.
 */
package com.galvivel.baseplatform;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * @info 读写SharedPreferences文件，每次put都立即保存
 */
public class SharedPrefUtil {
	private SharedPreferences mSharedPref;

	public SharedPrefUtil(Context pContext, String pName) {
		mSharedPref = pContext.getSharedPreferences(pName, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String pKey, boolean pDefValue) {
		return mSharedPref.getBoolean(pKey, pDefValue);
	}

	public String getString(String pKey, String pDefValue) {
		return mSharedPref.getString(pKey, pDefValue);
	}

	/**
	 * @category 返回集合的副本，调用者可以修改后再putStringSet存回去
	 */
	public Set<String> getStringSet(String pKey, Set<String> pDefValues) {
		Set<String> _Set = mSharedPref.getStringSet(pKey, null);
		// Only a stored set is copied, so edits to the result leave the set held by
		// SharedPreferences alone. When nothing is stored, pDefValues itself is returned.
		return _Set == null ? pDefValues : new HashSet<String>(_Set);
	}

	public void putBoolean(String pKey, boolean pValue) {
		// commit writes synchronously on the calling thread. A caller that reads the value right
		// after putting it therefore sees it.
		mSharedPref.edit().putBoolean(pKey, pValue).commit();
	}

	public void putString(String pKey, String pValue) {
		mSharedPref.edit().putString(pKey, pValue).commit();
	}

	public void putStringSet(String pKey, Set<String> pValues) {
		mSharedPref.edit().putStringSet(pKey, pValues).commit();
	}
}
