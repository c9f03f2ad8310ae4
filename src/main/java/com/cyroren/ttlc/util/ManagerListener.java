/*
 * A single shared instance keeps one list per event kind. Screens register a listener, another
 * screen calls the matching notify method, and every listener registered at that moment is called
 * synchronously on the caller's thread, in registration order. Registering twice means two calls
 * per event, and unregistering removes one occurrence. Each register therefore needs exactly one
 * unregister, or the listener and whatever it references stay reachable from the static instance.
 */
package com.cyroren.ttlc.util;

import com.cyroren.ttlc.model.pcenter.bean.Area;
import com.cyroren.ttlc.model.pcenter.bean.MyOrder;
import com.cyroren.ttlc.model.mall.store.bean.StoreList;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands events from one screen to the listeners other screens registered for them.
 */
public class ManagerListener {

	/**
	 * Created eagerly with the class, so every caller shares these lists.
	 */
	private static final ManagerListener sInstance = new ManagerListener();

	/**
	 * Each list keeps registration order, which is the order notify calls its listeners in, and
	 * duplicates are allowed.
	 */
	private final List<RefreshListener> mRefreshListeners = new ArrayList<RefreshListener>();
	private final List<SuggestClickListener> mSuggestClickListeners = new ArrayList<SuggestClickListener>();
	private final List<SpinnerClickListener> mSpinnerClickListeners = new ArrayList<SpinnerClickListener>();
	private final List<OrderCancelListener> mOrderCancelListeners = new ArrayList<OrderCancelListener>();
	private final List<OrderRateListener> mOrderRateListeners = new ArrayList<OrderRateListener>();
	private final List<CollectListener> mCollectListeners = new ArrayList<CollectListener>();
	private final List<CollectCancelListener> mCollectCancelListeners = new ArrayList<CollectCancelListener>();

	/**
	 * Always returns the same shared instance rather than a new one.
	 */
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

	/** Told which area SpinnersDialog shows: level 0 the province, 1 the city. */
	public interface SpinnerClickListener {
		void onSpinnerClick(Area area, int level);
	}

	/** Told that an order is to be cancelled. */
	public interface OrderCancelListener {
		void onOrderCancel(MyOrder order);
	}

	/** Told that an order is to be rated. */
	public interface OrderRateListener {
		void onOrderRate(MyOrder order);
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

	/**
	 * Removal matches by equals, which is identity for listeners that do not override it; a
	 * listener that was never registered is ignored.
	 */
	public void onUnRegisterRefreshListener(RefreshListener listener) {
		mRefreshListeners.remove(listener);
	}

	public void notifyRefreshListener() {
		// Iterating over a copy lets a listener register or unregister during its callback without
		// a ConcurrentModificationException; such changes take effect from the next notify.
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

	/**
	 * The type is passed through unchanged, and this class gives it no meaning.
	 */
	public void notifySuggestClickListener(int type) {
		for (SuggestClickListener listener : new ArrayList<SuggestClickListener>(mSuggestClickListeners)) {
			listener.onSuggestClick(type);
		}
	}

	public void onRegisterSpinnerClickListener(SpinnerClickListener listener) {
		mSpinnerClickListeners.add(listener);
	}

	public void onUnRegisterSpinnerClickListener(SpinnerClickListener listener) {
		mSpinnerClickListeners.remove(listener);
	}

	public void notifySpinnerClickListener(Area area, int level) {
		for (SpinnerClickListener listener : new ArrayList<SpinnerClickListener>(mSpinnerClickListeners)) {
			listener.onSpinnerClick(area, level);
		}
	}

	public void onRegisterOrderCancelListener(OrderCancelListener listener) {
		mOrderCancelListeners.add(listener);
	}

	public void onUnRegisterOrderCancelListener(OrderCancelListener listener) {
		mOrderCancelListeners.remove(listener);
	}

	public void notifyOrderCancelListener(MyOrder order) {
		// The same order object reaches every listener, so a change one listener makes to it is
		// seen by the listeners called after it.
		for (OrderCancelListener listener : new ArrayList<OrderCancelListener>(mOrderCancelListeners)) {
			listener.onOrderCancel(order);
		}
	}

	public void onRegisterOrderRateListener(OrderRateListener listener) {
		mOrderRateListeners.add(listener);
	}

	public void onUnRegisterOrderRateListener(OrderRateListener listener) {
		mOrderRateListeners.remove(listener);
	}

	public void notifyOrderRateListener(MyOrder order) {
		for (OrderRateListener listener : new ArrayList<OrderRateListener>(mOrderRateListeners)) {
			listener.onOrderRate(order);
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
		// As with the other notify methods, a listener that throws stops the loop, so the
		// listeners after it are not called for that event.
		for (CollectCancelListener listener : new ArrayList<CollectCancelListener>(mCollectCancelListeners)) {
			listener.onCollectCancel(store);
		}
	}
}
