/*
 * Reports whether the device currently has a connected default network, as seen by
 * ConnectivityManager.
 */
package com.galvivel.baseplatform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {
	/**
	 * @category 判断当前网络是否已连接
	 */
	public static boolean isConn(Context pContext) {
		ConnectivityManager _Manager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo _NetworkInfo = _Manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which counts as not
		// connected.
		return _NetworkInfo != null && _NetworkInfo.isConnected();
	}
}
