package com.cyroren.ttlc.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands events from one screen to the listeners other screens registered for them.
 */
public class ManagerListener {

	private static final ManagerListener sInstance = new ManagerListener();

	private final List<RefreshListener> mRefreshListeners = new ArrayList<RefreshListener>();
	private final List<SuggestClickListener> mSuggestClickListeners = new ArrayList<SuggestClickListener>();

	public static ManagerListener newManagerListener() {
		return sInstance;
	}

	/** Told to reload, e.g. after a comment was posted. */
	public interface RefreshListener {
		void onRefreshListener();
	}

	/** Told which kind SuggestSpinner chose. */
	public interface SuggestClickListener {
		void onSuggestClick(int type);
	}

	public void onRegisterRefreshListener(RefreshListener listener) {
		mRefreshListeners.add(listener);
	}

	public void onUnRegisterRefreshListener(RefreshListener listener) {
		mRefreshListeners.remove(listener);
	}

	public void notifyRefreshListener() {
		for (RefreshListener listener : new ArrayList<RefreshListener>(mRefreshListeners)) {
			listener.onRefreshListener();
		}
	}

	public void onRegisterSuggestClickListener(SuggestClickListener listener) {
		mSuggestClickListeners.add(listener);
	}

	public void onUnRegisterSuggestClickListener(SuggestClickListener listener) {
		mSuggestClickListeners.remove(listener);
	}

	public void notifySuggestClickListener(int type) {
		for (SuggestClickListener listener : new ArrayList<SuggestClickListener>(mSuggestClickListeners)) {
			listener.onSuggestClick(type);
		}
	}
}
