/*
 * Thin static wrappers over android.util.Log at debug, info and error levels, where the
 * one-argument forms use the fixed tag. String.valueOf turns a null message into the text "null".
 */
package com.cyroren.ttlc.util;

import android.util.Log;

/**
 * The app's log, under the tag "ttlc" unless one is given.
 */
public class AppLog {

	private static final String TAG = "ttlc";

	public static void Logd(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void Logd(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void Logi(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void Logi(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void Loge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void Loge(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
