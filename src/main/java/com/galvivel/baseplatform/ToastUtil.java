/*
 * Shows a one-off toast, short or long; each call builds a new Toast instead of reusing one.
 */
package com.galvivel.baseplatform;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showToast(Context pContext, String pInfo,
			boolean pIsLong) {
		/** pIsLong为true时长时间显示，否则短时间显示 */
		if (pIsLong) {
			Toast.makeText(pContext, pInfo, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(pContext, pInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
