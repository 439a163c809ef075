/*
 * Keeps one app-wide loading Dialog in a static field. Showing while one is visible does nothing,
 * and hiding dismisses it and clears the field so the next show builds a fresh dialog.
 */
package com.galvivel.baseplatform;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @info 全屏的加载进度框，同一时间只有一个
 */
public class FullProgressDialog {
	private static Dialog mDialog;

	/**
	 * @param pIsShow
	 *            true:显示(已经显示时不再显示第二个) false:关闭
	 */
	public static void show(Context pContext, int pTheme, boolean pIsShow) {
		if (pIsShow) {
			if (mDialog == null || !mDialog.isShowing()) {
				// A dialog that exists but is no longer showing is simply replaced. The new one is
				// bound to the caller's Context.
				mDialog = new Dialog(pContext, pTheme);
				mDialog.setContentView(R.layout.dialog_progress);
				// 按键交给Context处理，例如MainActivity.onKey在返回键时停止请求广告列表
				if (pContext instanceof DialogInterface.OnKeyListener) {
					mDialog.setOnKeyListener((DialogInterface.OnKeyListener) pContext);
				}
				mDialog.show();
			}
		} else if (mDialog != null) {
			mDialog.dismiss();
			// Clearing the field makes a later hide with no dialog a no-op.
			mDialog = null;
		}
	}
}
