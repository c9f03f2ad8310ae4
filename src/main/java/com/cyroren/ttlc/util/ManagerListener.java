package com.cyroren.ttlc.util;

import com.cyroren.ttlc.model.mall.store.bean.StoreList;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands events from one screen to the listeners other screens registered for them.
 */
public class ManagerListener {

	private static final ManagerListener sInstance = new ManagerListener();

	private final List<RefreshListener> mRefreshListeners = new ArrayList<RefreshListener>();
	private final List<SuggestClickListener> mSuggestClickListeners = new ArrayList<SuggestClickListener>();
	private final List<CollectListener> mCollectListeners = new ArrayList<CollectListener>();
	private final List<CollectCancelListener> mCollectCancelListeners = new ArrayList<CollectCancelListener>();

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

	/** Told that a store was collected. */
	public interface CollectListener {
		void onCollect(StoreList store);
	}

	/** Told that a store was uncollected. */
	public interface CollectCancelListener {
		void onCollectCancel(StoreList store);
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

	public void onRegisterCollectListener(CollectListener listener) {
		mCollectListeners.add(listener);
	}

	public void onUnRegisterCollectListener(CollectListener listener) {
		mCollectListeners.remove(listener);
	}

	public void notifyCollectListener(StoreList store) {
		for (CollectListener listener : new ArrayList<CollectListener>(mCollectListeners)) {
			listener.onCollect(store);
		}
	}

	public void onRegisterCollectCancelListener(CollectCancelListener listener) {
		mCollectCancelListeners.add(listener);
	}

	public void onUnRegisterCollectCancelListener(CollectCancelListener listener) {
		mCollectCancelListeners.remove(listener);
	}

	public void notifyCollectCancelListener(StoreList store) {
		for (CollectCancelListener listener : new ArrayList<CollectCancelListener>(mCollectCancelListeners)) {
			listener.onCollectCancel(store);
		}
	}
}
