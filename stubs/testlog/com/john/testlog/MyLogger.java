/*
 * Replacement for the com.john.testlog logging library, which no package registry serves:
 * only the member that BasePlatform calls, written from its calls.
 */
package com.john.testlog;

import android.util.Log;

public class MyLogger {
	private static final String TAG = "MyLogger";

	/**
	 * Writes pMsg to Android's log with the caller's file and line number.
	 * @param pLevel 1 to 5, least to most severe: verbose, debug, info, warn, error
	 */
	public static void showLogWithLineNum(int pLevel, String pMsg) {
		StackTraceElement _Caller = new Throwable().getStackTrace()[1];
		Log.println(Log.VERBOSE + pLevel - 1, TAG,
				pMsg + " (" + _Caller.getFileName() + ":" + _Caller.getLineNumber() + ")");
	}
}
