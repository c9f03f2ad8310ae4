/*
 * makeText is the single path: it cancels the previously made toast, kept in a static field, then
 * builds the next one on the application context. The showText forms show it for LENGTH_SHORT.
 */
package com.cyroren.ttlc.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts that replace the one still showing instead of queueing behind it.
 */
public class SmartToast {

	private static Toast sToast;

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getString(resId), duration);
	}

	public static Toast makeText(Context context, String text, int duration) {
		if (sToast != null) {
			sToast.cancel();
		}
		// Using the application context keeps the static field from holding an activity.
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		return sToast;
	}

	public static void showText(Context context, String text) {
		makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showText(Context context, int resId) {
		makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
