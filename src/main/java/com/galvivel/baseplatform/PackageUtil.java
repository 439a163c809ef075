/*
 * Checks installation by asking PackageManager for each package name's info with flags 0; a lookup
 * that throws means not installed. One name, any name of a collection, or all names of a
 * collection can be checked.
 */
package com.galvivel.baseplatform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.Iterator;

public class PackageUtil {
	/**
	 * @category 判断应用程序是否已安装
	 * @param pContext
	 * @param pPackageName
	 * @return
	 */
	public static boolean isInstallApk(Context pContext, String pPackageName) {
		/** 安装包信息 */
		PackageInfo _PackageInfo = null;
		boolean _IsInstalled = false;
		try {
			// Throws NameNotFoundException when the package is absent, leaving _PackageInfo null
			// and the result false.
			_PackageInfo = pContext.getPackageManager().getPackageInfo(pPackageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (null != _PackageInfo) {
			_IsInstalled = true;
		}
		return _IsInstalled;
	}
	
	/**
	 * @category 判断服务端广告信息集合中是否包含一个应用程序或一个应用程序以上已经安装
	 * @param pContext
	 * @param pPackageNameSet
	 * @return
	 */
	public static boolean isInstallAnyAdApk(Context pContext,Collection<String> pPackageNameSet) {
		boolean _IsInstalledSpecifyApk = false;
		/** 安装包信息 */
		PackageInfo _PackageInfo = null;
		// Stops at the first installed name; an empty collection returns false, and a null one
		// throws NullPointerException here.
		Iterator<String> _Iterator = pPackageNameSet.iterator();
		while (_Iterator.hasNext()) {
			try {
				_PackageInfo = pContext.getPackageManager().getPackageInfo(_Iterator.next(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != _PackageInfo) {
				_IsInstalledSpecifyApk = true;
				break;
			}
		}
		return _IsInstalledSpecifyApk;
	}

	
	/**
	 * @category 判断服务端广告信息列表中的应用程序是否全部已经安装
	 * @param pContext
	 * @param pPackageNameSet
	 * @return
	 */
	public static boolean isInstallAllAdApk(Context pContext,
			Collection<String> pPackageNameSet) {
		// Starts true so an empty collection counts as all installed; the first name whose lookup
		// throws any Exception flips it to false and ends the loop.
		boolean _IsInstalledSpecifyApk = true;
		Iterator<String> _Iterator = pPackageNameSet.iterator();
		while (_Iterator.hasNext()) {
			try {
				pContext.getPackageManager().getPackageInfo(
						_Iterator.next(), 0);
			} catch (Exception e) {
				_IsInstalledSpecifyApk = false;
				e.printStackTrace();
				break;
			}
		}
		return _IsInstalledSpecifyApk;
	}
}
