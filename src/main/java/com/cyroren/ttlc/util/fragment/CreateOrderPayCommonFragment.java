/*
 * Adds only the PayCallBack interface to CommonFragment; subclasses still implement requestData.
 */
package com.cyroren.ttlc.util.fragment;

/**
 * A screen that creates an order and pays for it.
 */
public abstract class CreateOrderPayCommonFragment extends CommonFragment {

	/** Told when the payment went through. */
	public interface PayCallBack {
		void onPaySuccess();
	}
}
