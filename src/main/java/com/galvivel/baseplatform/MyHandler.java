/*
 * Routes messages to the Activity it was built for, holding it weakly so a queued message does not
 * keep it alive; messages arriving after it is collected are dropped.
 */
package com.galvivel.baseplatform;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {
	private WeakReference<Activity> mActivity = null;
	/** 用于识别不同的Activity */
	private int mFlag = -1;

	public MyHandler(Activity pActivity, int pFlag) {
		mActivity = new WeakReference<Activity>(pActivity);
		mFlag = pFlag;
	}

	@Override
	public void handleMessage(Message pMsg) {
		super.handleMessage(pMsg);
		handleMsg(pMsg);
	}

	private void handleMsg(Message pMsg) {
		if (mActivity.get() != null) {
			// Only flag 1 is handled: HANDLER_OK hands msg.obj, cast to String, to MainActivity,
			// and HANDLER_EXCEPTION shows a short error toast.
			switch (mFlag) {
			case 1:
				switch (pMsg.what) {
				case Constants.HANDLER_OK:
					if (mActivity.get() instanceof MainActivity) {
						((MainActivity) mActivity.get()).decideShowWhichLayout((String) pMsg.obj);
					}
					break;

				case Constants.HANDLER_EXCEPTION:
					ToastUtil.showToast(mActivity.get(),"出现异常,请检查网络...", false);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

}
