/*
 * Keeps one process-wide list of cart listeners behind a static instance; screens register and
 * unregister, and onNotifyShopCarChange passes the same Bundle to each of them.
 */
package com.cyroren.ttlc.bizz.shopcar;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a change of the cart (a check or an amount) to the listeners the cart screens registered.
 */
public class OnShopCarLisManager {

	private static final OnShopCarLisManager sManager = new OnShopCarLisManager();

	private final List<OnShopCarChangeListener> mListeners = new ArrayList<OnShopCarChangeListener>();

	public static OnShopCarLisManager getShopCarLisManager() {
		return sManager;
	}

	/** Told that the cart changed. */
	public interface OnShopCarChangeListener {
		void onShopCarChange(Bundle bundle);
	}

	public void onRegisterShopCarChangeListener(OnShopCarChangeListener listener) {
		mListeners.add(listener);
	}

	public void onUnRegisterShopCarChangeListener(OnShopCarChangeListener listener) {
		mListeners.remove(listener);
	}

	public void onNotifyShopCarChange(Bundle bundle) {
		// Iterating over a copy lets a listener unregister itself, or register another, during its
		// callback without a ConcurrentModificationException; a listener registered twice is
		// called twice.
		for (OnShopCarChangeListener listener : new ArrayList<OnShopCarChangeListener>(mListeners)) {
			listener.onShopCarChange(bundle);
		}
	}
}
