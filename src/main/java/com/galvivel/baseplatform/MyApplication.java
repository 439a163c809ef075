/*
 * Shows app-wide messages through one reused Toast whose view is a styled TextView, so each call
 * only swaps text and duration before showing it again; hideToast cancels that same Toast.
 */
package com.galvivel.baseplatform;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

////应用类
public class MyApplication extends Application {
	
	/** 用于时时更新Toast信息 */
	private Toast toast = null;
	/**
	 * Created together with toast on the first showToasts call and kept as its view; both stay
	 * null until then.
	 */
	private TextView tv = null;

	/**
	 * @category 时时更新Toast信息并展示
	 * @param pContext
	 * @param pInfo
	 *            Object:String or Integer
	 * @param pIsLong
	 *            True:Toast.LENGTH_LONG False:Toast.LENGTH_SHORT
	 */
	public void showToasts(Context pContext,Object pInfo, boolean pIsLong) {
		if (toast == null) {
			// Built from the application context, so the cached views do not hold the caller's
			// Activity.
			tv = new TextView(pContext.getApplicationContext());
			tv.setBackgroundResource(R.drawable.toast_frame);
			tv.setTextColor(Color.WHITE);
			toast = new Toast(pContext.getApplicationContext());
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			toast.setView(tv);
		}
		// An Integer is taken as a string resource id; any other type leaves the previous text, or
		// none on the first call.
		if (pInfo instanceof Integer) {
			tv.setText(getResources().getString((Integer) pInfo));
		} else if (pInfo instanceof String) {
			tv.setText((String) pInfo);
		}

		if (pIsLong) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
	
	/**
	 * @category 隐藏Toast
	 */
	public void hideToast(){
		// Does nothing if showToasts has never run.
		if(null != toast ){
			toast.cancel();
		}
	}

}
