/*
 * Activities push themselves on create and remove themselves on destroy, and finishAllActivity
 * then pops and finishes whatever is still recorded.
 */
package com.cyroren.ttlc.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities, so that exit can close them all.
 */
public class AppManager {

	private static final Stack<Activity> sActivityStack = new Stack<Activity>();
	private static final AppManager sInstance = new AppManager();

	public static AppManager getAppManager() {
		return sInstance;
	}

	public void addActivity(Activity activity) {
		sActivityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		sActivityStack.remove(activity);
	}

	public void finishAllActivity() {
		while (!sActivityStack.isEmpty()) {
			// Popping takes the most recently added activity first; one that is already finishing
			// is only dropped, not finished again.
			Activity activity = sActivityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
